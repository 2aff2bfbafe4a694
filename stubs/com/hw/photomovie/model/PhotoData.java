/*
 * Stand-in for the photo movie library's PhotoData (the library draws photos with GL textures):
 * one photo of a movie, kept as a path, whose bitmap the player decodes once while preparing and
 * the preview then shows.
 */
package com.hw.photomovie.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class PhotoData {

    private final String uri;
    private Bitmap bitmap;

    public PhotoData(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    /**
     * The decoded photo, or null before loadBitmap succeeded.
     */
    public synchronized Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Decodes the file once, shrunk by powers of two until its longer side fits maxSide; returns
     * whether a bitmap is available afterwards.
     */
    public synchronized boolean loadBitmap(int maxSide) {
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(uri, options);
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(uri, options);
        }
        return bitmap != null;
    }
}
