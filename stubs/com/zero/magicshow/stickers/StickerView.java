/* Replacement for the sticker view of the MagicShow library (not served): draws image and text
 * stickers over its area; one finger drags the touched sticker, two fingers scale it, and the
 * selected one gets a frame. While locked it ignores touches and draws no frame, so createBitmap
 * then gives just the stickers on a transparent bitmap of the view's size. */
package com.zero.magicshow.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends View {
    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private Sticker current;
    private boolean locked;
    private float lastX, lastY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (current != null) {
                    current.matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                            detector.getFocusX(), detector.getFocusY());
                    invalidate();
                }
                return true;
            }
        });
    }

    /** Adds a sticker centred in the view, scaled down to at most half its width, and selects it. */
    public void addSticker(Sticker sticker) {
        float viewW = Math.max(getWidth(), 1), viewH = Math.max(getHeight(), 1);
        float scale = Math.min(1f, viewW / 2f / sticker.getWidth());
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((viewW - sticker.getWidth() * scale) / 2f,
                (viewH - sticker.getHeight() * scale) / 2f);
        stickers.add(sticker);
        current = sticker;
        invalidate();
    }

    public boolean isNoneSticker() {
        return stickers.isEmpty();
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void removeAllStickers() {
        stickers.clear();
        current = null;
        invalidate();
    }

    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            canvas.save();
            canvas.concat(sticker.matrix);
            sticker.draw(canvas);
            canvas.restore();
        }
        if (!locked && current != null) {
            canvas.drawRect(current.mappedBounds(), framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked || stickers.isEmpty()) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = null;
                for (int i = stickers.size() - 1; i >= 0; i--) {
                    if (stickers.get(i).mappedBounds().contains(event.getX(), event.getY())) {
                        current = stickers.get(i);
                        break;
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return current != null;
            case MotionEvent.ACTION_MOVE:
                if (current != null && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    current.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Resume dragging from the finger that stays down.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stay);
                lastY = event.getY(stay);
                return true;
            default:
                return true;
        }
    }

    /** One sticker: content drawn in its own coordinates (0,0)-(width,height), placed by matrix. */
    public abstract static class Sticker {
        final Matrix matrix = new Matrix();

        abstract int getWidth();

        abstract int getHeight();

        abstract void draw(Canvas canvas);

        RectF mappedBounds() {
            RectF rect = new RectF(0, 0, getWidth(), getHeight());
            matrix.mapRect(rect);
            return rect;
        }
    }

    public static class DrawableSticker extends Sticker {
        private final Drawable drawable;

        public DrawableSticker(Drawable drawable) {
            this.drawable = drawable;
            drawable.setBounds(0, 0, getWidth(), getHeight());
        }

        @Override
        int getWidth() {
            return Math.max(drawable.getIntrinsicWidth(), 1);
        }

        @Override
        int getHeight() {
            return Math.max(drawable.getIntrinsicHeight(), 1);
        }

        @Override
        void draw(Canvas canvas) {
            drawable.draw(canvas);
        }
    }

    /** Text on one or more lines, in one colour, typeface and alpha (0 to 1). */
    public static class TextSticker extends Sticker {
        private final String[] lines;
        private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private final int width, height;

        public TextSticker(String text, int color, Typeface typeface, float alpha, float textSize) {
            lines = text.split("\n");
            paint.setColor(color);
            paint.setTypeface(typeface);
            paint.setAlpha(Math.round(Math.max(0f, Math.min(1f, alpha)) * Color.alpha(color)));
            paint.setTextSize(textSize);
            float max = 1;
            for (String line : lines) {
                max = Math.max(max, paint.measureText(line));
            }
            width = (int) Math.ceil(max);
            height = (int) Math.ceil(lineHeight() * lines.length);
        }

        private float lineHeight() {
            Paint.FontMetrics fm = paint.getFontMetrics();
            return fm.descent - fm.ascent;
        }

        @Override
        int getWidth() {
            return width;
        }

        @Override
        int getHeight() {
            return Math.max(height, 1);
        }

        @Override
        void draw(Canvas canvas) {
            float baseline = -paint.getFontMetrics().ascent;
            for (String line : lines) {
                canvas.drawText(line, 0, baseline, paint);
                baseline += lineHeight();
            }
        }
    }
}
