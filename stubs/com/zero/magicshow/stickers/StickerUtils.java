/* Replacement for the sticker helpers of the MagicShow library (not served): turns a watermark
 * layout, as the screen shows it, or a piece of text into a sticker and adds it to a StickerView. */
package com.zero.magicshow.stickers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class StickerUtils {

    /**
     * Draws the layout at its natural size and adds the picture as a sticker. Where a list on
     * screen shows that layout filled in (a multi-type adapter whose item type is the layout id,
     * as the watermark grid), that cell is drawn, texts and all; else the bare layout is inflated.
     */
    public static void addSticker(StickerView stickerView, int layoutId) {
        View view = shownItem(stickerView.getRootView(), layoutId);
        if (view == null) {
            view = LayoutInflater.from(stickerView.getContext()).inflate(layoutId, null, false);
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(unspecified, unspecified);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        stickerView.addSticker(new StickerView.DrawableSticker(new BitmapDrawable(stickerView.getResources(), bitmap)));
    }

    /** The first item view under root that a RecyclerView shows with the given view type. */
    private static View shownItem(View root, int viewType) {
        if (root instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildViewHolder(list.getChildAt(i)).getItemViewType() == viewType) {
                    return list.getChildAt(i);
                }
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shownItem(((ViewGroup) root).getChildAt(i), viewType);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Adds text in the given colour, typeface and alpha (0 to 1), at 24sp. */
    public static void addTextSticker(StickerView stickerView, String text, int color, Typeface typeface, float alpha) {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                stickerView.getResources().getDisplayMetrics());
        stickerView.addSticker(new StickerView.TextSticker(text, color, typeface, alpha, textSize));
    }
}
