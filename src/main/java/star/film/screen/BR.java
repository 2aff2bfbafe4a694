/*
 * Holds one data-binding constant, _all, with the value 0.
 */
package star.film.screen;

/**
 * Generated class
 */
public class BR {
  public static final int _all = 0;
}
