/*
 * Describes selectable filters as icon and label pairs and supplies three lazily built lists of
 * them: image filters from mipmap resources, video filters from MagicFilterType values, and album
 * filters from drawables. Each list is a static field, filled on the first call while empty and
 * returned as the same instance afterwards, so all callers share it. In the album list the
 * drawable id doubles as a key: initFilter turns it into the IMovieFilter to apply, so a selected
 * entry's getIcon() can go straight into initFilter.
 */
package star.film.screen.entity;

import com.hw.photomovie.moviefilter.CameoMovieFilter;
import com.hw.photomovie.moviefilter.GrayMovieFilter;
import com.hw.photomovie.moviefilter.IMovieFilter;
import com.hw.photomovie.moviefilter.KuwaharaMovieFilter;
import com.hw.photomovie.moviefilter.LutMovieFilter;
import com.hw.photomovie.moviefilter.SnowMovieFilter;
import com.marvhong.videoeffect.helper.MagicFilterFactory;
import com.marvhong.videoeffect.helper.MagicFilterType;

import java.util.ArrayList;

import star.film.screen.App;
import star.film.screen.R;

public class FilterModel {

    private final int icon;
    private final String title;
    /**
     * Set only for entries of the video list; image and album entries keep it null.
     */
    private MagicFilterType type;

    public FilterModel(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setType(MagicFilterType type) {
        this.type = type;
    }

    public MagicFilterType getType() {
        return type;
    }

    /**
     * Shared list: a caller that adds or removes items changes what every later caller of
     * getImageModel sees.
     */
    private static final ArrayList<FilterModel> imageModel = new ArrayList<>();
    public static ArrayList<FilterModel> getImageModel(){
        if (imageModel.isEmpty()){
            // Insertion order is the display order, with the unfiltered original first at index 0.
            imageModel.add(new FilterModel(R.mipmap.ic_filter_origina, "原图"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter01, "软化"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter02, "暗黑"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter03, "经典"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter04, "华丽"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter05, "复古"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter06, "黑白"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter07, "电影"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter08, "回忆"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter09, "优格"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter10, "流年"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter11, "发光"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter12, "马赛克"));
        }

        return imageModel;
    }


    private static final ArrayList<FilterModel> videoModel = new ArrayList<>();
    public static ArrayList<FilterModel> getVideoModel(){
        if (videoModel.isEmpty()){
            // The array order fixes the list order; NONE comes first, so index 0 applies no
            // effect.
            MagicFilterType[] filterTypes = new MagicFilterType[]{
                    MagicFilterType.NONE,
                    MagicFilterType.INVERT,
                    MagicFilterType.SEPIA,
                    MagicFilterType.BLACKANDWHITE,
                    MagicFilterType.TEMPERATURE,
                    MagicFilterType.OVERLAY,

                    MagicFilterType.BARRELBLUR,
                    MagicFilterType.POSTERIZE,
                    MagicFilterType.CONTRAST,
                    MagicFilterType.GAMMA,
                    MagicFilterType.HUE,
                    MagicFilterType.CROSSPROCESS,
                    MagicFilterType.GRAYSCALE,
                    MagicFilterType.CGACOLORSPACE,
            };

            for (MagicFilterType type : filterTypes) {
                // Both the icon and the label come from MagicFilterFactory for the type. The label
                // id is resolved through App.getContext(), so the application context must exist
                // before the first call.
                FilterModel model = new FilterModel(MagicFilterFactory.filterType2Thumb(type), App.getContext().getString(MagicFilterFactory.filterType2Name(type)));
                model.setType(type);
                videoModel.add(model);
            }
        }

        return videoModel;
    }


    private static final ArrayList<FilterModel> albumModel = new ArrayList<>();
    public static ArrayList<FilterModel> getAlbumModel(){
        if (albumModel.isEmpty()){
            // Every drawable listed here has a matching case in initFilter. A new entry needs a
            // case there too, or initFilter falls to default and returns null.
            albumModel.add(new FilterModel(R.drawable.filter_default, "原图"));
            albumModel.add(new FilterModel(R.drawable.filter_gray,"黑白"));
            albumModel.add(new FilterModel(R.drawable.filter_kuwahara,"水彩"));
            albumModel.add(new FilterModel(R.drawable.filter_snow,"雪花"));
            albumModel.add(new FilterModel(R.drawable.filter_cameo,"浮雕"));
            albumModel.add(new FilterModel(R.drawable.filter_1,"怀旧"));
            albumModel.add(new FilterModel(R.drawable.filter_2,"奶蓝"));
            albumModel.add(new FilterModel(R.drawable.filter_3,"加州"));
            albumModel.add(new FilterModel(R.drawable.filter_4,"旺角"));
            albumModel.add(new FilterModel(R.drawable.filter_5,"水雾"));
        }

        return albumModel;
    }

    /**
     * Maps a drawable id to a new filter instance on each call. filter_default and any unmatched
     * id, including the mipmap icons of the other lists, return null, which callers must treat as
     * no filter. Example: the third album entry has the icon filter_kuwahara, so passing it
     * returns a KuwaharaMovieFilter.
     */
    public static IMovieFilter initFilter(int id) {
        switch (id) {
            case R.drawable.filter_default:
                return null;
            case R.drawable.filter_kuwahara:
                return new KuwaharaMovieFilter();
            case R.drawable.filter_gray:
                return new GrayMovieFilter();
            case R.drawable.filter_cameo:
                return new CameoMovieFilter();
            case R.drawable.filter_snow:
                return new SnowMovieFilter();
            case R.drawable.filter_1:
                // The five LUT entries share one class and differ only by LutType A to E, in the
                // same order as filter_1 to filter_5.
                return new LutMovieFilter(LutMovieFilter.LutType.A);
            case R.drawable.filter_2:
                return new LutMovieFilter(LutMovieFilter.LutType.B);
            case R.drawable.filter_3:
                return new LutMovieFilter(LutMovieFilter.LutType.C);
            case R.drawable.filter_4:
                return new LutMovieFilter(LutMovieFilter.LutType.D);
            case R.drawable.filter_5:
                return new LutMovieFilter(LutMovieFilter.LutType.E);
            default:
                return null;
        }
    }

}
