/* Stand-in for the DLNA casting library com.toupin.lib.screening (not served): there is no network
 * discovery here; init reports the manager ready and browsing finds the one stand-in renderer of
 * this machine (LocalRenderer). Every callback is posted to the main thread. */
package com.toupin.lib.screening;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.toupin.lib.screening.bean.DeviceInfo;
import com.toupin.lib.screening.listener.DLNARegistryListener;
import com.toupin.lib.screening.listener.DLNAStateCallback;

import java.util.ArrayList;
import java.util.List;

public class DLNAManager {
    private static final String TAG = "DLNAManager";
    private static boolean debugMode;
    private static DLNAManager instance;

    private final List<DeviceInfo> devices = new ArrayList<>();
    private DLNARegistryListener registryListener;
    private DeviceInfo connectedDevice;

    public static void setIsDebugMode(boolean isDebugMode) {
        debugMode = isDebugMode;
    }

    public static synchronized DLNAManager getInstance() {
        if (instance == null) {
            instance = new DLNAManager();
        }
        return instance;
    }

    public void init(Context context, DLNAStateCallback callback) {
        log("init by " + context.getPackageName());
        post(callback::onConnected);
    }

    /** Replaces the listener that browsing reports to. */
    public void registerListener(DLNARegistryListener listener) {
        registryListener = listener;
    }

    public void startBrowser() {
        log("browsing");
        post(() -> {
            DeviceInfo renderer = LocalRenderer.getInstance().getDeviceInfo();
            if (!devices.contains(renderer)) {
                devices.add(renderer);
                log("found " + renderer.getName());
            }
            if (registryListener != null) {
                registryListener.onDeviceChanged(new ArrayList<>(devices));
            }
        });
    }

    boolean isKnown(DeviceInfo device) {
        return devices.contains(device);
    }

    DeviceInfo getConnectedDevice() {
        return connectedDevice;
    }

    void setConnectedDevice(DeviceInfo device) {
        connectedDevice = device;
    }

    void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void log(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }
}
