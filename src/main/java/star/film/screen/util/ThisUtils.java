/*
 * Values shared by the casting and editing screens: the storage root SelectActivity browses, the
 * document list FileTPActivity keeps between visits, the text and graffiti colour swatches, and the
 * watermark layouts in the order WatermarkAdapter shows them. The colour lists are new copies on
 * each call because the adapters keep them as their data.
 */
package star.film.screen.util;

import android.graphics.Color;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import star.film.screen.R;

public class ThisUtils {

    /**
     * Root of shared storage, e.g. /storage/emulated/0; folder choosing starts and stops there.
     */
    public static final String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Documents found by the last scan; FileTPActivity shows them at once and replaces them after
     * each new scan.
     */
    private static final ArrayList<File> documentList = new ArrayList<>();

    public static ArrayList<File> getDocumentList() {
        return documentList;
    }

    /**
     * Ten text colours for the text sticker; the first (white) is the preview's starting colour.
     */
    public static List<Integer> getTextColor() {
        return new ArrayList<>(Arrays.asList(Color.WHITE, Color.BLACK, 0xFFFF3B30, 0xFFFF9500, 0xFFFFCC00,
                0xFF34C759, 0xFF00C7BE, 0xFF007AFF, 0xFFAF52DE, 0xFFFF2D55));
    }

    /**
     * Graffiti pen colours; GraffitiColorAdapter starts on the second one (red).
     */
    public static List<Integer> getColor() {
        return new ArrayList<>(Arrays.asList(Color.WHITE, 0xFFFF3B30, Color.BLACK, 0xFFFF9500, 0xFFFFCC00,
                0xFF34C759, 0xFF007AFF, 0xFFAF52DE));
    }

    /**
     * The eight watermark layouts, position for position as WatermarkAdapter lists them; ImageTPActivity
     * turns the tapped one into a sticker.
     */
    public static List<Integer> getWatermark2() {
        return Arrays.asList(R.layout.item_watermark01, R.layout.item_watermark02, R.layout.item_watermark03,
                R.layout.item_watermark04, R.layout.item_watermark05, R.layout.item_watermark06,
                R.layout.item_watermark07, R.layout.item_watermark08);
    }
}
