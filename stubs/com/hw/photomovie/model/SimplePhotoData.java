/*
 * Stand-in for the photo movie library's SimplePhotoData: a photo given by its file path.
 */
package com.hw.photomovie.model;

import android.content.Context;

public class SimplePhotoData extends PhotoData {

    /**
     * state tells where the photo stands (callers pass 2, a photo already on the device); every
     * photo here is a local file, so neither it nor the context is needed to read it.
     */
    public SimplePhotoData(Context context, String uri, int state) {
        super(uri);
    }
}
