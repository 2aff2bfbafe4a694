/*
 * An empty class with no fields or methods.
 */
package star.film.screen;

public class DataBindingTriggerClass {
}
