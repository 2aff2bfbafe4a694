/*
 * A seek bar with two thumbs that pick a range of 0..maxValue (the crop screen uses milliseconds
 * of the video). The track between the thumbs is drawn in the app colour; dragging moves the
 * nearer thumb, the two staying at least progressMinDiff apart. Every change, from a drag or a
 * setter, is reported to the OnSeekBarChangeListener as (left, right).
 */
package star.film.screen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import star.film.screen.R;

/**
 * Keeps the range as leftProgress and rightProgress within 0..maxValue. Only the two progress
 * setters clamp and report, through changed. A drag turns the touch x into a value with xToValue
 * and passes it through moveThumb to the matching setter, so drags obey the same limits as calls
 * from code. setMaxValue and setProgressMinDiff report nothing and don't re-check the gap, so they
 * belong before the progress setters.
 */
public class RangeSeekBar extends View {

    public interface OnSeekBarChangeListener {
        void onRangeChanged(int minValue, int maxValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float trackHeight;
    private final int rangeColor;
    /**
     * These defaults give a full 0..100 range until setMaxValue and the setters change it.
     */
    private int maxValue = 100;
    private int leftProgress = 0;
    private int rightProgress = 100;
    private int progressMinDiff = 0;
    /**
     * The thumb being dragged: -1 none, 0 left, 1 right.
     */
    private int dragging = -1;
    private OnSeekBarChangeListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        trackHeight = 4 * density;
        rangeColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    public void setSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * A negative maximum becomes 0, which turns off touch. Values above the new maximum are pulled
     * down to it without calling the listener.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = Math.max(0, maxValue);
        leftProgress = Math.min(leftProgress, this.maxValue);
        rightProgress = Math.min(rightProgress, this.maxValue);
        invalidate();
    }

    public void setLeftProgress(int progress) {
        // Example: with the right thumb at 5000 and a gap of 1000, asking for 4500 gives min(4500,
        // 4000) = 4000. When rightProgress is below the gap, the left value becomes 0.
        leftProgress = Math.max(0, Math.min(progress, rightProgress - progressMinDiff));
        changed();
    }

    public void setRightProgress(int progress) {
        // This mirrors the left clamp: with left at 2000 and a gap of 1000, asking for 2500 gives
        // 3000, and the value never passes maxValue.
        rightProgress = Math.min(maxValue, Math.max(progress, leftProgress + progressMinDiff));
        changed();
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits a thumb's full diameter plus padding, and the width comes from the
        // parent's measure spec.
        int height = (int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float left = valueToX(leftProgress);
        float right = valueToX(rightProgress);
        paint.setStrokeWidth(trackHeight);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(valueToX(0), cy, valueToX(maxValue), cy, paint);
        paint.setColor(rangeColor);
        canvas.drawLine(left, cy, right, cy, paint);
        canvas.drawCircle(left, cy, thumbRadius, paint);
        canvas.drawCircle(right, cy, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event hands the rest of the gesture to other views.
        if (!isEnabled() || maxValue == 0) return false;
        int value = xToValue(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; on a tie the right one, so thumbs that meet at 0 can
                // still be separated.
                dragging = Math.abs(value - leftProgress) < Math.abs(value - rightProgress) ? 0 : 1;
                getParent().requestDisallowInterceptTouchEvent(true);
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging >= 0) moveThumb(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = -1;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveThumb(int value) {
        if (dragging == 0) {
            setLeftProgress(value);
        } else {
            setRightProgress(value);
        }
    }

    private void changed() {
        invalidate();
        if (listener != null) listener.onRangeChanged(leftProgress, rightProgress);
    }

    /**
     * The track is inset by one thumb radius on each side, so the circles at 0 and maxValue stay
     * inside the view. Example: width 660, no padding and radius 30 give start 30 and width 600,
     * so 2500 of 10000 lands at x = 180.
     */
    private float valueToX(int value) {
        float start = getPaddingLeft() + thumbRadius;
        float width = getWidth() - getPaddingRight() - thumbRadius - start;
        return maxValue == 0 ? start : start + width * value / maxValue;
    }

    private int xToValue(float x) {
        float start = getPaddingLeft() + thumbRadius;
        float width = getWidth() - getPaddingRight() - thumbRadius - start;
        if (width <= 0) return 0;
        // The touch fraction is clamped to 0..1 first, so touches past either end give 0 or
        // maxValue. With the numbers above, x = 180 gives 0.25 × 10000 = 2500.
        return Math.round(Math.max(0, Math.min(1, (x - start) / width)) * maxValue);
    }
}
