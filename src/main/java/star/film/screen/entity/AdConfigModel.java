/*
 * Response body of the config-by-key request, filled by Gson: a code (200 = found), obj with the
 * config values by key (ad codes, adMode, adDelay, zol, status, channel versions), the closeAd flag
 * (1 = ads off) and the vacation mode.
 */
package star.film.screen.entity;

import java.util.Map;

public class AdConfigModel {

    private int code;
    private Map<String, String> obj;
    private int closeAd;
    private int vacation;

    public int getCode() {
        return code;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public int getCloseAd() {
        return closeAd;
    }

    public int getVacation() {
        return vacation;
    }

    @Override
    public String toString() {
        return "AdConfigModel(code=" + code + ", closeAd=" + closeAd + ", vacation=" + vacation + ", obj=" + obj + ")";
    }
}
