/*
 * Replacement for the videoeffect library's text sticker (not served): one or more lines of text
 * drawn in a chosen typeface, colour and opacity. resizeText measures the text again after a
 * change, so the sticker's box fits it.
 */
package com.marvhong.videoeffect.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;

public class TextSticker extends Sticker {

    private final String[] lines;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int padding;
    private TypefaceModel typeface;
    private int textColor = Color.WHITE;
    private int alpha = 255;
    private int width;
    private int height;

    public TextSticker(Context context, String text) {
        lines = text.split("\n");
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                context.getResources().getDisplayMetrics()));
        padding = (int) (paint.getTextSize() / 4);
        resizeText();
    }

    public TypefaceModel getTypeface() {
        return typeface;
    }

    public void setTypeface(TypefaceModel typeface) {
        this.typeface = typeface;
        paint.setTypeface(typeface == null ? Typeface.DEFAULT : typeface.getTypeface());
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * @return opacity, 0 (clear) to 255 (solid)
     */
    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void resizeText() {
        float widest = 0;
        for (String line : lines) {
            widest = Math.max(widest, paint.measureText(line));
        }
        width = (int) Math.ceil(widest) + padding * 2;
        height = (int) Math.ceil(paint.getFontSpacing() * lines.length) + padding * 2;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        paint.setColor(textColor);
        paint.setAlpha(alpha);
        float baseline = padding - paint.ascent();
        for (String line : lines) {
            canvas.drawText(line, padding, baseline, paint);
            baseline += paint.getFontSpacing();
        }
    }
}
