/*
 * Stand-in for the photo movie library's PhotoMovie (a sequence of GL segments): which photos
 * are shown, in which order, for how long, and with which transition between them. Each photo
 * has a slot of PHOTO_DURATION_MS; the recorder blends into the next photo during the first
 * TRANSITION_DURATION_MS of its slot. T is the drawing surface of the library's segments; this
 * stand-in draws no segments itself.
 */
package com.hw.photomovie;

import com.hw.photomovie.model.PhotoData;
import com.hw.photomovie.model.PhotoSource;

public class PhotoMovie<T> {

    public static final int PHOTO_DURATION_MS = 2500;
    public static final int TRANSITION_DURATION_MS = 500;

    private final PhotoSource photoSource;
    private final PhotoMovieFactory.PhotoMovieType movieType;

    PhotoMovie(PhotoSource photoSource, PhotoMovieFactory.PhotoMovieType movieType) {
        this.photoSource = photoSource;
        this.movieType = movieType;
    }

    public PhotoSource getPhotoSource() {
        return photoSource;
    }

    public PhotoMovieFactory.PhotoMovieType getMovieType() {
        return movieType;
    }

    /**
     * Length in ms, e.g. 3 photos last 7500 ms.
     */
    public int getDuration() {
        return photoSource.size() * PHOTO_DURATION_MS;
    }

    /**
     * The photo on screen at movieTime (ms), or null for a movie without photos.
     */
    public PhotoData getPhotoAt(int movieTime) {
        if (photoSource.size() == 0) {
            return null;
        }
        return photoSource.get(Math.min(movieTime / PHOTO_DURATION_MS, photoSource.size() - 1));
    }
}
