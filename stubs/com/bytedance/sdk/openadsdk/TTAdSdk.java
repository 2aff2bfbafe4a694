/*
 * Stand-in for the Pangle (CSJ) ad SDK (not served, and an online ad service): the SDK entry point.
 * init keeps (and logs) the settings, start marks the SDK ready and reports success on the main
 * thread, getAdManager hands out the loader factory once it is ready.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class TTAdSdk {
    private static TTAdConfig config;
    private static TTAdManager manager;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        Log.i("TTAdSdk", "init " + config);
    }

    public static void start(Callback callback) {
        manager = new TTAdManager();
        new Handler(Looper.getMainLooper()).post(callback::success);
    }

    public static boolean isSdkReady() {
        return manager != null;
    }

    /** Replaces the settings of a started SDK, e.g. when personalised ads are switched. */
    public static void updateAdConfig(TTAdConfig adConfig) {
        config = adConfig;
        Log.i("TTAdSdk", "update " + config);
    }

    public static TTAdManager getAdManager() {
        if (manager == null) {
            throw new IllegalStateException("TTAdSdk is not started");
        }
        return manager;
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }
}
