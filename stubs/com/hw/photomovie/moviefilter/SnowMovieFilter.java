/*
 * Stand-in for the photo movie library's SnowMovieFilter (GL shader with falling snow): a cold,
 * whitened look; the recording adds ffmpeg's moving white grain as the snow.
 */
package com.hw.photomovie.moviefilter;

import android.graphics.ColorMatrix;

public class SnowMovieFilter implements IMovieFilter {

    @Override
    public ColorMatrix getColorMatrix() {
        return IMovieFilter.look(0.7f, 0.8f, 0.85f, 0.9f, 40, 45, 55);
    }

    @Override
    public String getFfmpegFilter() {
        return IMovieFilter.super.getFfmpegFilter() + ",noise=alls=20:allf=t";
    }
}
