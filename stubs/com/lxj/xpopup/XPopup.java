/* Replacement for the XPopup library (not served): the builder that configures a popup view (the
 * activity it shows over, destroy on dismiss, drag down to close) and hands it back for show(). */
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BottomPopupView;

public class XPopup {

    public static class Builder {
        private final Context context;
        private boolean destroyOnDismiss = false;
        private boolean enableDrag = true;

        public Builder(Context context) {
            this.context = context;
        }

        /** Whether the popup drops its content when dismissed, so a later show() builds it anew. */
        public Builder isDestroyOnDismiss(boolean destroyOnDismiss) {
            this.destroyOnDismiss = destroyOnDismiss;
            return this;
        }

        /** Whether dragging the popup down far enough closes it. */
        public Builder enableDrag(boolean enableDrag) {
            this.enableDrag = enableDrag;
            return this;
        }

        public BottomPopupView asCustom(BottomPopupView popupView) {
            popupView.setOptions(context, destroyOnDismiss, enableDrag);
            return popupView;
        }
    }
}
