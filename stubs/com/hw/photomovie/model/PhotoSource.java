/*
 * Stand-in for the photo movie library's PhotoSource: the photos of one movie, in showing order.
 * The list is copied, so a caller that keeps adding to its own list changes only later sources.
 */
package com.hw.photomovie.model;

import java.util.ArrayList;
import java.util.List;

public class PhotoSource {

    private final List<PhotoData> photos;

    public PhotoSource(List<PhotoData> photos) {
        this.photos = new ArrayList<>(photos);
    }

    public int size() {
        return photos.size();
    }

    public PhotoData get(int index) {
        return photos.get(index);
    }
}
