/*
 * Stand-in for the photo movie library's GLTextureMovieRender: shows the movie's current photo on
 * a GLTextureView, drawn through the filter's colour matrix.
 */
package com.hw.photomovie.render;

import com.hw.photomovie.model.PhotoData;
import com.hw.photomovie.moviefilter.IMovieFilter;

public class GLTextureMovieRender extends GLSurfaceMovieRenderer {

    private final GLTextureView textureView;

    public GLTextureMovieRender(GLTextureView textureView) {
        this.textureView = textureView;
    }

    @Override
    public void setMovieFilter(IMovieFilter movieFilter) {
        super.setMovieFilter(movieFilter);
        textureView.setFrameColors(movieFilter == null ? null : movieFilter.getColorMatrix());
    }

    /**
     * Hands the view a new frame only when the photo changes.
     */
    @Override
    public void drawMovieFrame(int movieTime) {
        PhotoData shown = currentPhoto;
        super.drawMovieFrame(movieTime);
        if (currentPhoto != null && currentPhoto != shown) {
            textureView.showFrame(currentPhoto.getBitmap());
        }
    }
}
