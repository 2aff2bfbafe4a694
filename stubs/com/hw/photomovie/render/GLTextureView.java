/*
 * Stand-in for the photo movie library's GLTextureView (a TextureView with a GL render thread): an
 * ImageView that shows the frames GLTextureMovieRender hands it. Like the GL view it stops
 * drawing between onPause and onResume and shows the latest frame on resume.
 */
package com.hw.photomovie.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GLTextureView extends ImageView {

    private Bitmap frame;
    private boolean paused;

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onResume() {
        paused = false;
        setImageBitmap(frame);
    }

    public void onPause() {
        paused = true;
    }

    void showFrame(Bitmap bitmap) {
        frame = bitmap;
        if (!paused) {
            setImageBitmap(bitmap);
        }
    }

    /**
     * null shows the photos' own colours.
     */
    void setFrameColors(ColorMatrix matrix) {
        setColorFilter(matrix == null ? null : new ColorMatrixColorFilter(matrix));
    }
}
