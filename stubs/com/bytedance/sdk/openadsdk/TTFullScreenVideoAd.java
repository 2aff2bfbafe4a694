/*
 * Stand-in for the Pangle (CSJ) ad SDK (not served, and an online ad service): a loaded full-screen
 * video (or new-style interstitial) ad; its listener hears when it shows and when it closes.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTFullScreenVideoAd {

    void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener);

    void showFullScreenVideoAd(Activity activity);

    interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdClose();
    }
}
