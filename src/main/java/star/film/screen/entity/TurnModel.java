/*
 * Pairs an icon and a label with a PhotoMovieType for each transition choice, and builds one
 * shared list of them on first use.
 */
package star.film.screen.entity;

import com.hw.photomovie.PhotoMovieFactory;

import java.util.ArrayList;

import star.film.screen.R;

public class TurnModel {

    private final int icon;
    private final String title;
    private final PhotoMovieFactory.PhotoMovieType type;

    public TurnModel(int icon, String title, PhotoMovieFactory.PhotoMovieType type) {
        this.icon = icon;
        this.title = title;
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public PhotoMovieFactory.PhotoMovieType getType() {
        return type;
    }


    /**
     * Static list filled only while it is empty, so every call after the first returns the same
     * instance and changes to it are seen by all callers.
     */
    private static final ArrayList<TurnModel> turnModels = new ArrayList<>();
    public static ArrayList<TurnModel> getTurnModel(){
        if (turnModels.isEmpty()){
            // List order is the display order, and the icon resource names do not follow it. The
            // position, not the icon name, identifies an entry: the first item uses ic_turn02 with
            // HORIZONTAL_TRANS.
            turnModels.add(new TurnModel(R.mipmap.ic_turn02, "从右往左", PhotoMovieFactory.PhotoMovieType.HORIZONTAL_TRANS));
            turnModels.add(new TurnModel(R.mipmap.ic_turn01, "从下往上", PhotoMovieFactory.PhotoMovieType.VERTICAL_TRANS));
            turnModels.add(new TurnModel(R.mipmap.ic_turn03, "上下左右", PhotoMovieFactory.PhotoMovieType.SCALE_TRANS));
            turnModels.add(new TurnModel(R.mipmap.ic_turn04, "分屏进入", PhotoMovieFactory.PhotoMovieType.WINDOW));
            turnModels.add(new TurnModel(R.mipmap.ic_turn05, "放大", PhotoMovieFactory.PhotoMovieType.GRADIENT));
            turnModels.add(new TurnModel(R.mipmap.ic_turn06, "缩小", PhotoMovieFactory.PhotoMovieType.SCALE));
            turnModels.add(new TurnModel(R.mipmap.ic_turn07, "闪动", PhotoMovieFactory.PhotoMovieType.THAW));
        }

        return turnModels;
    }

}
