/*
 * Stand-in for the Pangle (CSJ) ad SDK (not served, and an online ad service): a loaded
 * template-rendered ad (banner or feed): its view, drawn once render is called.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeExpressAd {

    View getExpressAdView();

    void render();
}
