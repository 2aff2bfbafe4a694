/*
 * The cut screen's slider: a strip of frames of the video (refreshView) with two handles that
 * mark the kept part; outside them the strip is dimmed. Positions are milliseconds of the
 * duration given to setListener, and each move of a handle reports (start, end) to the OnCutListener.
 * The handles stay at least a second apart (the whole video when it is shorter).
 */
package star.film.screen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import star.film.screen.R;
import star.film.screen.util.VideoUtils;

public class CutVideoView extends View {

    public interface OnCutListener {
        void onCut(int startTime, int endTime);
    }

    private static final int FRAME_COUNT = 10;
    private static final int MIN_GAP_MS = 1000;

    private final List<Bitmap> frames = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleWidth;
    private final int color;
    private int totalTime;
    private int startTime;
    private int endTime;
    /**
     * The handle being dragged: -1 none, 0 start, 1 end.
     */
    private int dragging = -1;
    private OnCutListener listener;

    public CutVideoView(Context context) {
        this(context, null);
    }

    public CutVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleWidth = 12 * getResources().getDisplayMetrics().density;
        color = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    /**
     * Loads the frame strip of the video at path; frames appear as they are read.
     */
    public void refreshView(String path) {
        frames.clear();
        invalidate();
        VideoUtils.getCoverData(path, FRAME_COUNT, new VideoUtils.LoadCoverBack() {
            @Override
            public void loadItemFrame(Bitmap bitmap) {
                post(() -> {
                    frames.add(bitmap);
                    invalidate();
                });
            }

            @Override
            public void loadOver() {
            }
        });
    }

    /**
     * Sets the duration in milliseconds, selects all of it and reports that range at once.
     */
    public void setListener(int totalTime, OnCutListener listener) {
        this.totalTime = totalTime;
        this.listener = listener;
        startTime = 0;
        endTime = totalTime;
        invalidate();
        listener.onCut(startTime, endTime);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = handleWidth, right = getWidth() - handleWidth, height = getHeight();
        float cell = (right - left) / FRAME_COUNT;
        for (int i = 0; i < frames.size(); i++) {
            Bitmap frame = frames.get(i);
            // Centre crop of the frame into its cell.
            float scale = Math.max(cell / frame.getWidth(), height / frame.getHeight());
            int srcW = (int) (cell / scale), srcH = (int) (height / scale);
            int srcX = (frame.getWidth() - srcW) / 2, srcY = (frame.getHeight() - srcH) / 2;
            canvas.drawBitmap(frame, new Rect(srcX, srcY, srcX + srcW, srcY + srcH),
                    new RectF(left + i * cell, 0, left + (i + 1) * cell, height), null);
        }
        // No range until setListener gives the duration.
        if (totalTime <= 0) return;
        float start = timeToX(startTime), end = timeToX(endTime);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(left, 0, start, height, paint);
        canvas.drawRect(end, 0, right, height, paint);
        paint.setColor(color);
        canvas.drawRect(start - handleWidth, 0, start, height, paint);
        canvas.drawRect(end, 0, end + handleWidth, height, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(handleWidth / 3);
        canvas.drawLine(start, 0, end, 0, paint);
        canvas.drawLine(start, height, end, height, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (totalTime <= 0) return false;
        int time = xToTime(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = Math.abs(time - startTime) < Math.abs(time - endTime) ? 0 : 1;
                getParent().requestDisallowInterceptTouchEvent(true);
                moveHandle(time);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging >= 0) moveHandle(time);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = -1;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveHandle(int time) {
        int gap = Math.min(MIN_GAP_MS, totalTime);
        if (dragging == 0) {
            startTime = Math.max(0, Math.min(time, endTime - gap));
        } else {
            endTime = Math.min(totalTime, Math.max(time, startTime + gap));
        }
        invalidate();
        if (listener != null) listener.onCut(startTime, endTime);
    }

    private float timeToX(int time) {
        float width = getWidth() - 2 * handleWidth;
        return handleWidth + (totalTime <= 0 ? 0 : width * time / totalTime);
    }

    private int xToTime(float x) {
        float width = getWidth() - 2 * handleWidth;
        if (width <= 0) return 0;
        return Math.round(Math.max(0, Math.min(1, (x - handleWidth) / width)) * totalTime);
    }
}
