/*
 * Replacement for the videoeffect library's sticker helpers (not served): puts new text and image
 * stickers on a StickerView and names the system typeface for the typeface picker.
 */
package com.marvhong.videoeffect.stickers;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class StickerUtils {

    /**
     * @param alpha opacity, 0 (clear) to 255 (solid)
     */
    public static void addTextSticker(StickerView view, String text, int color, TypefaceModel typeface, int alpha) {
        TextSticker sticker = new TextSticker(view.getContext(), text);
        sticker.setTypeface(typeface);
        sticker.setTextColor(color);
        sticker.setAlpha(alpha);
        sticker.resizeText();
        view.addSticker(sticker);
    }

    public static void addSticker(StickerView view, Drawable drawable) {
        view.addSticker(new DrawableSticker(drawable));
    }

    public static TypefaceModel getSystemTypeface() {
        return new TypefaceModel("默认", Typeface.DEFAULT);
    }
}
