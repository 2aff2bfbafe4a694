/*
 * Flat record of film details stored through LitePal because it extends LitePalSupport. It is
 * Serializable, so it can be carried in an Intent or Bundle.
 */
package star.film.screen.entity;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class DataModel extends LitePalSupport implements Serializable {

    public String title;
    public String img;
    public String rating;
    public String movieType;
    public String locationName;
    public String directors;
    public String actors;
    public String content;
    public String des; //简介
    public String movieContentType;
}
