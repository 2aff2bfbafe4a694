/*
 * Carries one recording's path, name and duration strings; the constructor takes them in the order
 * path, name, duration.
 */
package star.film.screen.entity;

public class RecordEvent {

    public String path;
    public String name;
    public String duration;

    public RecordEvent(String path, String name, String duration) {
        this.path = path;
        this.duration = duration;
        this.name = name;
    }

}
