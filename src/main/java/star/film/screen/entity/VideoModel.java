/*
 * Video entry made of title, image, duration and link strings, with helpers that parse a JSON
 * array into entries or build a fixed list.
 */
package star.film.screen.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VideoModel {

    public String title;
    public String img;
    public String duration;
    public String url;


    public VideoModel(String title, String img, String duration, String url) {
        this.title = title;
        this.img = img;
        this.duration = duration;
        this.url = url;
    }

    public static List<VideoModel> arrayJson(String json) {

        Gson gson = new Gson();
        // The TypeToken subclass keeps the generic element type, so Gson builds VideoModel objects
        // and fills their fields from the keys title, img, duration and url. Malformed JSON throws
        // JsonSyntaxException.
        Type type = new TypeToken<ArrayList<VideoModel>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public static List<VideoModel> getVideos() {

        // Builds a new two-entry list on each call, so callers may change it freely.
        List<VideoModel> videoModels = new ArrayList<>();

        videoModels.add(new VideoModel(
                "", "", "", ""
        ));

        videoModels.add(new VideoModel(
                "", "", "", ""
        ));

        return videoModels;

    }

}
