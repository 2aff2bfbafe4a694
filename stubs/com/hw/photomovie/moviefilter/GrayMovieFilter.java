/*
 * Stand-in for the photo movie library's GrayMovieFilter (GL shader): black and white.
 */
package com.hw.photomovie.moviefilter;

import android.graphics.ColorMatrix;

public class GrayMovieFilter implements IMovieFilter {

    @Override
    public ColorMatrix getColorMatrix() {
        return IMovieFilter.look(0f, 1f, 1f, 1f, 0, 0, 0);
    }
}
