/*
 * Stand-in for the photo movie library's KuwaharaMovieFilter (GL shader, a painterly smoothing):
 * the preview shows its brighter colours; the recording also smooths with ffmpeg's median filter.
 */
package com.hw.photomovie.moviefilter;

import android.graphics.ColorMatrix;

public class KuwaharaMovieFilter implements IMovieFilter {

    @Override
    public ColorMatrix getColorMatrix() {
        return IMovieFilter.look(1.3f, 1f, 1f, 1f, 10, 10, 10);
    }

    @Override
    public String getFfmpegFilter() {
        return "median=radius=3," + IMovieFilter.super.getFfmpegFilter();
    }
}
