/*
 * Replacement for the videoeffect library's sticker typefaces (not served): a typeface with the
 * title shown for it in the typeface picker.
 */
package com.marvhong.videoeffect.stickers;

import android.graphics.Typeface;

public class TypefaceModel {

    private final String title;
    private final Typeface typeface;

    public TypefaceModel(String title, Typeface typeface) {
        this.title = title;
        this.typeface = typeface;
    }

    public String getTitle() {
        return title;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
