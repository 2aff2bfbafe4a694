/*
 * Replacement for the videoeffect library's image sticker (not served): a picture drawn at its own
 * size before the view's scaling.
 */
package com.marvhong.videoeffect.stickers;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class DrawableSticker extends Sticker {

    private static final int FALLBACK_SIZE = 200;

    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getWidth() {
        int width = drawable.getIntrinsicWidth();
        return width > 0 ? width : FALLBACK_SIZE;
    }

    @Override
    public int getHeight() {
        int height = drawable.getIntrinsicHeight();
        return height > 0 ? height : FALLBACK_SIZE;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
    }
}
