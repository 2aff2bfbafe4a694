/*
 * Data-free EventBus event that clears the isShowDialog flag in ad screens.
 */
package star.film.screen.ad;

public class ADDialogCloseEvent {
}
