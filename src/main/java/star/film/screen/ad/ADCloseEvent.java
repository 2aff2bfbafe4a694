/*
 * Data-free EventBus event that triggers the pending video-ad close callback.
 */
package star.film.screen.ad;

public class ADCloseEvent {
}
