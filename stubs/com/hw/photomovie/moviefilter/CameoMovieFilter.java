/*
 * Stand-in for the photo movie library's CameoMovieFilter (GL shader, embossed relief): the
 * preview shows it as hard-contrast grey; the recording embosses the grey with ffmpeg's
 * convolution filter.
 */
package com.hw.photomovie.moviefilter;

import android.graphics.ColorMatrix;

public class CameoMovieFilter implements IMovieFilter {

    @Override
    public ColorMatrix getColorMatrix() {
        return IMovieFilter.look(0f, 1.4f, 1.4f, 1.4f, -50, -50, -50);
    }

    @Override
    public String getFfmpegFilter() {
        return "format=gray,convolution=0m='-2 -1 0 -1 1 1 0 1 2'";
    }
}
