/* Replacement for the sticker helpers of the MagicShow library (not served): turns a watermark
 * layout or a piece of text into a sticker and adds it to a StickerView. */
package com.zero.magicshow.stickers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

public class StickerUtils {

    /** Inflates the layout, draws it at its natural size and adds the picture as a sticker. */
    public static void addSticker(StickerView stickerView, int layoutId) {
        View view = LayoutInflater.from(stickerView.getContext()).inflate(layoutId, null, false);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        int w = Math.max(view.getMeasuredWidth(), 1), h = Math.max(view.getMeasuredHeight(), 1);
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        stickerView.addSticker(new StickerView.DrawableSticker(new BitmapDrawable(stickerView.getResources(), bitmap)));
    }

    /** Adds text in the given colour, typeface and alpha (0 to 1), at 24sp. */
    public static void addTextSticker(StickerView stickerView, String text, int color, Typeface typeface, float alpha) {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                stickerView.getResources().getDisplayMetrics());
        stickerView.addSticker(new StickerView.TextSticker(text, color, typeface, alpha, textSize));
    }
}
