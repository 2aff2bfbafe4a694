/*
 * Fieldless object whose type alone carries the message to its receivers.
 */
package star.film.screen.entity;

public class RefshEvent {

    public RefshEvent() {
    }

}
