/* Replacement for the XPopup library (not served): a popup shown at the bottom of the screen in a
 * dialog. Subclasses give getImplLayoutId, which is inflated into the popup the first time it is
 * shown, and find their views in onCreate. onDismiss runs whenever it closes (dismiss(), back, a tap
 * outside or a drag down); with destroy-on-dismiss the content is dropped afterwards (onDestroy). */
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public abstract class BottomPopupView extends FrameLayout {
    private Context hostContext;
    private boolean destroyOnDismiss = false;
    private boolean enableDrag = true;
    private boolean created = false;
    private Dialog dialog;
    private float downY;
    private boolean dragging;

    public BottomPopupView(Context context) {
        super(context);
    }

    protected abstract int getImplLayoutId();

    /** Called once the content is inflated, before the popup first appears. */
    protected void onCreate() {
    }

    /** Called each time the popup has closed. */
    protected void onDismiss() {
    }

    /** Called after onDismiss when the popup was built with destroy-on-dismiss. */
    protected void onDestroy() {
        removeAllViews();
        created = false;
    }

    /** hostContext: the activity the popup's dialog shows over (its own context when null). */
    public void setOptions(Context hostContext, boolean destroyOnDismiss, boolean enableDrag) {
        this.hostContext = hostContext;
        this.destroyOnDismiss = destroyOnDismiss;
        this.enableDrag = enableDrag;
    }

    public BottomPopupView show() {
        if (!created) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            created = true;
            onCreate();
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        setTranslationY(0);
        dialog = new Dialog(hostContext != null ? hostContext : getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(this);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setOnDismissListener(d -> {
            dialog = null;
            onDismiss();
            if (destroyOnDismiss) {
                onDestroy();
            }
        });
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableDrag) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && ev.getRawY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enableDrag) {
            return super.onTouchEvent(ev);
        }
        float dy = Math.max(0, ev.getRawY() - downY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationY(dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (dy > getHeight() / 3f) {
                    dismiss();
                } else {
                    setTranslationY(0);
                }
                return true;
            default:
                return true;
        }
    }
}
