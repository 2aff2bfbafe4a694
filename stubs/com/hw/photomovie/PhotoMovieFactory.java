/*
 * Stand-in for the photo movie library's PhotoMovieFactory: builds a movie of the given photos
 * and transition type.
 */
package com.hw.photomovie;

import com.hw.photomovie.model.PhotoSource;

public class PhotoMovieFactory {

    /**
     * Transition between photos; GLMovieRecorder turns each into an ffmpeg xfade transition.
     */
    public enum PhotoMovieType {
        HORIZONTAL_TRANS, VERTICAL_TRANS, SCALE_TRANS, WINDOW, GRADIENT, SCALE, THAW
    }

    @SuppressWarnings("rawtypes")
    public static PhotoMovie generatePhotoMovie(PhotoSource photoSource, PhotoMovieType type) {
        return new PhotoMovie<>(photoSource, type);
    }
}
