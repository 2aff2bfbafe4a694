/*
 * Stand-in for the photo movie library's GLSurfaceMovieRenderer (draws a movie with GL): holds the
 * movie and its filter and follows the movie time to the photo shown then. A renderer made from
 * another one takes over its filter, which is how the recorder gets the preview's look;
 * GLMovieRecorder reads movie and filter from it.
 */
package com.hw.photomovie.render;

import com.hw.photomovie.PhotoMovie;
import com.hw.photomovie.model.PhotoData;
import com.hw.photomovie.moviefilter.IMovieFilter;

public class GLSurfaceMovieRenderer {

    protected PhotoMovie<?> photoMovie;
    protected IMovieFilter movieFilter;
    /**
     * The photo of the last drawn movie time.
     */
    protected PhotoData currentPhoto;

    protected GLSurfaceMovieRenderer() {
    }

    public GLSurfaceMovieRenderer(GLSurfaceMovieRenderer renderer) {
        this.movieFilter = renderer.movieFilter;
    }

    public void setPhotoMovie(PhotoMovie<?> photoMovie) {
        this.photoMovie = photoMovie;
    }

    public PhotoMovie<?> getPhotoMovie() {
        return photoMovie;
    }

    /**
     * null draws the photos as they are.
     */
    public void setMovieFilter(IMovieFilter movieFilter) {
        this.movieFilter = movieFilter;
    }

    public IMovieFilter getMovieFilter() {
        return movieFilter;
    }

    /**
     * Moves to movieTime (ms).
     */
    public void drawMovieFrame(int movieTime) {
        currentPhoto = photoMovie == null ? null : photoMovie.getPhotoAt(movieTime);
    }
}
