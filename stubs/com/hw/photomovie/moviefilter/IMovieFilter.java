/*
 * Stand-in for the photo movie library's IMovieFilter (a GL shader filter): a look the preview
 * draws with a colour matrix and the recorder gives to ffmpeg as a filter chain.
 */
package com.hw.photomovie.moviefilter;

import android.graphics.ColorMatrix;

import java.util.Locale;

public interface IMovieFilter {

    /**
     * The colours the preview draws each photo with.
     */
    ColorMatrix getColorMatrix();

    /**
     * The look for ffmpeg's -vf syntax: by default the colour matrix as a channel mix plus
     * per-channel offsets on RGB frames.
     */
    default String getFfmpegFilter() {
        float[] m = getColorMatrix().getArray();
        return String.format(Locale.US, "format=rgb24,colorchannelmixer="
                        + "rr=%.3f:rg=%.3f:rb=%.3f:gr=%.3f:gg=%.3f:gb=%.3f:br=%.3f:bg=%.3f:bb=%.3f,"
                        + "lutrgb=r=val%+d:g=val%+d:b=val%+d",
                m[0], m[1], m[2], m[5], m[6], m[7], m[10], m[11], m[12],
                Math.round(m[4]), Math.round(m[9]), Math.round(m[14]));
    }

    /**
     * A matrix that sets the saturation (0 grey, 1 unchanged), then scales each channel and adds
     * an offset (0–255) to it.
     */
    static ColorMatrix look(float saturation, float red, float green, float blue,
                            float redOffset, float greenOffset, float blueOffset) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        matrix.postConcat(new ColorMatrix(new float[]{
                red, 0, 0, 0, redOffset,
                0, green, 0, 0, greenOffset,
                0, 0, blue, 0, blueOffset,
                0, 0, 0, 1, 0}));
        return matrix;
    }
}
