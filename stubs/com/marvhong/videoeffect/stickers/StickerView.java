/*
 * Replacement for the videoeffect library's sticker view (not served): a transparent layer laid
 * over the video that holds text and image stickers. A touch selects the sticker under the finger
 * (reported to the check listener) and drags it; two fingers scale and turn it; the round handle
 * on the selected sticker's corner removes it. createBitmap draws the stickers alone, without the
 * selection frame, for the export.
 */
package com.marvhong.videoeffect.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends View {

    public interface OnCheckStickerListener {
        void onCheckSticker(Sticker sticker);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private final Matrix downMatrix = new Matrix();
    private Sticker currentSticker;
    private boolean locked;
    private OnCheckStickerListener onCheckStickerListener;
    private int mode = MODE_NONE;
    private float downX;
    private float downY;
    private float startDistance;
    private float startAngle;
    private float midX;
    private float midY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 10 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(1.5f * density);
        framePaint.setColor(Color.WHITE);
        handlePaint.setColor(0xFFE53935);
        crossPaint.setColor(Color.WHITE);
        crossPaint.setStrokeWidth(2 * density);
    }

    public void setOnCheckStickerListener(OnCheckStickerListener listener) {
        onCheckStickerListener = listener;
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    public boolean isNoneSticker() {
        return stickers.isEmpty();
    }

    /**
     * A locked view ignores touches and hides the selection frame.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /**
     * Places the sticker in the middle, at most half the view wide, and selects it.
     */
    public void addSticker(Sticker sticker) {
        float scale = 1f;
        if (getWidth() > 0 && sticker.getWidth() > getWidth() / 2f) {
            scale = getWidth() / 2f / sticker.getWidth();
        }
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2,
                (getHeight() - sticker.getHeight() * scale) / 2);
        stickers.add(sticker);
        select(sticker);
    }

    private void select(Sticker sticker) {
        currentSticker = sticker;
        // The selected sticker comes to the top.
        stickers.remove(sticker);
        stickers.add(sticker);
        if (onCheckStickerListener != null) {
            onCheckStickerListener.onCheckSticker(sticker);
        }
        invalidate();
    }

    /**
     * The stickers alone on a transparent bitmap of the view's size; safe off the main thread.
     */
    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (Sticker sticker : new ArrayList<>(stickers)) {
            sticker.draw(canvas);
        }
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (currentSticker != null && !locked) {
            float[] c = currentSticker.corners();
            Path frame = new Path();
            frame.moveTo(c[0], c[1]);
            frame.lineTo(c[2], c[3]);
            frame.lineTo(c[4], c[5]);
            frame.lineTo(c[6], c[7]);
            frame.close();
            canvas.drawPath(frame, framePaint);
            canvas.drawCircle(c[0], c[1], handleRadius, handlePaint);
            float d = handleRadius / 2;
            canvas.drawLine(c[0] - d, c[1] - d, c[0] + d, c[1] + d, crossPaint);
            canvas.drawLine(c[0] - d, c[1] + d, c[0] + d, c[1] - d, crossPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (currentSticker != null && onRemoveHandle(x, y)) {
                    stickers.remove(currentSticker);
                    currentSticker = null;
                    mode = MODE_NONE;
                    invalidate();
                    return true;
                }
                Sticker touched = findSticker(x, y);
                if (touched == null) {
                    if (currentSticker != null) {
                        currentSticker = null;
                        invalidate();
                    }
                    return false;
                }
                select(touched);
                mode = MODE_DRAG;
                downX = x;
                downY = y;
                downMatrix.set(touched.matrix);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (currentSticker != null && event.getPointerCount() >= 2) {
                    startDistance = distance(event);
                    startAngle = angle(event);
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                    downMatrix.set(currentSticker.matrix);
                    mode = startDistance > 0 ? MODE_ZOOM : MODE_NONE;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentSticker == null) {
                    return true;
                }
                if (mode == MODE_DRAG) {
                    currentSticker.matrix.set(downMatrix);
                    currentSticker.matrix.postTranslate(x - downX, y - downY);
                    invalidate();
                } else if (mode == MODE_ZOOM && event.getPointerCount() >= 2) {
                    float scale = distance(event) / startDistance;
                    currentSticker.matrix.set(downMatrix);
                    currentSticker.matrix.postScale(scale, scale, midX, midY);
                    currentSticker.matrix.postRotate(angle(event) - startAngle, midX, midY);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the gesture, so the sticker does not jump.
                mode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_UP:
                mode = MODE_NONE;
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
            default:
                return true;
        }
    }

    private boolean onRemoveHandle(float x, float y) {
        float[] c = currentSticker.corners();
        float dx = x - c[0];
        float dy = y - c[1];
        float reach = handleRadius * 1.6f;
        return dx * dx + dy * dy <= reach * reach;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }
}
