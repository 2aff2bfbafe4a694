/*
 * Row of nine string columns persisted through LitePal by extending LitePalSupport.
 */
package star.film.screen.entity;

import org.litepal.crud.LitePalSupport;

public class YouxiModel extends LitePalSupport {
    public String type;
    public String sysId;
    public String renqi;
    public String title;
    public String image;
    public String yunyingshang;
    public String biaoqian;
    public String score;
    public String huamian;
}
