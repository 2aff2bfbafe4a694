/*
 * Stand-in for the Pangle (CSJ) ad SDK (not served, and an online ad service): hands out ad
 * loaders. There is no ad service here, so every load reports "no ad" (code NO_AD) on the main
 * thread, the way the real service answers when it has nothing to fill the slot with.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TTAdManager {
    public static final int NO_AD = 20001;
    private static final String NO_AD_MSG = "no ad (stand-in ad service)";

    private final Handler main = new Handler(Looper.getMainLooper());

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative() {
            @Override
            public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeoutMs) {
                answer(slot, () -> listener.onSplashLoadFail(new CSJAdError(NO_AD, NO_AD_MSG)));
            }

            @Override
            public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
                answer(slot, () -> listener.onError(NO_AD, NO_AD_MSG));
            }

            @Override
            public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
                answer(slot, () -> listener.onError(NO_AD, NO_AD_MSG));
            }

            @Override
            public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
                answer(slot, () -> listener.onError(NO_AD, NO_AD_MSG));
            }
        };
    }

    private void answer(AdSlot slot, Runnable noAd) {
        Log.i("TTAdSdk", "load " + slot + ": " + NO_AD_MSG);
        main.post(noAd);
    }
}
