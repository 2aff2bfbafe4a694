/*
 * Replacement for the videoeffect library's filter factory (not served). The library drew its
 * filters with GL shaders; here each type becomes the ffmpeg filter graph that Mp4Composer writes
 * with, plus a colour matrix for the player's preview where a matrix can show the effect (the
 * matrix filters go to ffmpeg as the same matrix through colorchannelmixer). Thumbnails and names
 * are the app's resources (names in values/tools.xml).
 */
package com.marvhong.videoeffect.helper;

import com.marvhong.videoeffect.filter.VideoFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import star.film.screen.R;

public class MagicFilterFactory {

    private static final float[] SEPIA = {
            .393f, .769f, .189f, 0, 0,
            .349f, .686f, .168f, 0, 0,
            .272f, .534f, .131f, 0, 0,
            0, 0, 0, 1, 0};
    private static final float[] GRAY = {
            .299f, .587f, .114f, 0, 0,
            .299f, .587f, .114f, 0, 0,
            .299f, .587f, .114f, 0, 0,
            0, 0, 0, 1, 0};
    private static final float[] WARM = {
            1.15f, 0, 0, 0, 0,
            0, 1.02f, 0, 0, 0,
            0, 0, .8f, 0, 0,
            0, 0, 0, 1, 0};
    // Hue turned by 90 degrees around the grey axis.
    private static final float[] HUE = {
            0, 0, 1f, 0, 0,
            .356f, .855f, -.211f, 0, 0,
            -.574f, 1.43f, .144f, 0, 0,
            0, 0, 0, 1, 0};
    private static final float[] INVERT = {
            -1, 0, 0, 0, 255,
            0, -1, 0, 0, 255,
            0, 0, -1, 0, 255,
            0, 0, 0, 1, 0};
    private static final float[] CROSS = {
            1.2f, 0, 0, 0, -10,
            0, 1.1f, 0, 0, 0,
            0, 0, .8f, 0, 30,
            0, 0, 0, 1, 0};

    public static List<MagicFilterType> loadFilterType() {
        return new ArrayList<>(Arrays.asList(MagicFilterType.values()));
    }

    // Indexed by MagicFilterType.ordinal().
    private static final int[] THUMBS = {R.mipmap.ic_filter_origina, R.mipmap.ic_filter01,
            R.mipmap.ic_filter02, R.mipmap.ic_filter03, R.mipmap.ic_filter04, R.mipmap.ic_filter05,
            R.mipmap.ic_filter06, R.mipmap.ic_filter07, R.mipmap.ic_filter08, R.mipmap.ic_filter09,
            R.mipmap.ic_filter10, R.mipmap.ic_filter11, R.mipmap.ic_filter12, R.drawable.filter_cameo};
    private static final int[] NAMES = {R.string.magic_filter_none, R.string.magic_filter_invert,
            R.string.magic_filter_sepia, R.string.magic_filter_blackandwhite,
            R.string.magic_filter_temperature, R.string.magic_filter_overlay,
            R.string.magic_filter_barrelblur, R.string.magic_filter_posterize,
            R.string.magic_filter_contrast, R.string.magic_filter_gamma, R.string.magic_filter_hue,
            R.string.magic_filter_crossprocess, R.string.magic_filter_grayscale,
            R.string.magic_filter_cgacolorspace};

    public static int filterType2Thumb(MagicFilterType type) {
        return THUMBS[type.ordinal()];
    }

    /**
     * @return the string resource of the filter's display name
     */
    public static int filterType2Name(MagicFilterType type) {
        return NAMES[type.ordinal()];
    }

    public static VideoFilter getFilter(MagicFilterType type) {
        switch (type) {
            case INVERT:
                return new VideoFilter(type, "negate", INVERT);
            case SEPIA:
                return new VideoFilter(type, mixer(SEPIA), SEPIA);
            case BLACKANDWHITE:
                return new VideoFilter(type, mixer(GRAY) + ",eq=contrast=1.8", contrast(GRAY, 1.8f));
            case TEMPERATURE:
                return new VideoFilter(type, mixer(WARM), WARM);
            case OVERLAY:
                // The frame blended onto itself in overlay mode: darks darker, lights lighter.
                return new VideoFilter(type, "format=gbrp,split[a][b];[a][b]blend=all_mode=overlay",
                        contrast(null, 1.4f));
            case BARRELBLUR:
                return new VideoFilter(type, "lenscorrection=k1=0.2:k2=0.1,boxblur=2:1", null);
            case POSTERIZE:
                return new VideoFilter(type, lut("floor(val/64)*85"), null);
            case CONTRAST:
                return new VideoFilter(type, "eq=contrast=1.5", contrast(null, 1.5f));
            case GAMMA:
                return new VideoFilter(type, "eq=gamma=1.5", null);
            case HUE:
                return new VideoFilter(type, mixer(HUE), HUE);
            case CROSSPROCESS:
                return new VideoFilter(type, "curves=preset=cross_process", CROSS);
            case GRAYSCALE:
                return new VideoFilter(type, mixer(GRAY), GRAY);
            case CGACOLORSPACE:
                // Every channel reduced to on or off: the few hard colours of old CGA screens.
                return new VideoFilter(type, lut("floor(val/128)*255"), null);
            default:
                return new VideoFilter(type, null, null);
        }
    }

    /**
     * ffmpeg's colorchannelmixer with the colour rows of a 4x5 matrix (offsets are not used).
     */
    private static String mixer(float[] m) {
        StringBuilder builder = new StringBuilder("colorchannelmixer=");
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 4; col++) {
                if (row + col > 0) {
                    builder.append(':');
                }
                builder.append(m[row * 5 + col]);
            }
        }
        return builder.toString();
    }

    private static String lut(String expression) {
        return "lutrgb=r=" + expression + ":g=" + expression + ":b=" + expression;
    }

    /**
     * Contrast c around mid grey applied after the matrix base (identity when null).
     */
    private static float[] contrast(float[] base, float c) {
        float[] m = base == null ? new float[]{1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0} : base.clone();
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 4; col++) {
                m[row * 5 + col] *= c;
            }
            m[row * 5 + 4] = m[row * 5 + 4] * c + 128 * (1 - c);
        }
        return m;
    }
}
