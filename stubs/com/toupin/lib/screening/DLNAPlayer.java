/* Stand-in for the DLNA casting library com.toupin.lib.screening (not served): connects to a device
 * browsing found (the stand-in renderer of this machine) and sends it play and stop commands. The
 * connected device is kept by DLNAManager, so a player made later casts to it too. A play is refused
 * when nothing is connected or the media can't be read. Callbacks run on the main thread. */
package com.toupin.lib.screening;

import android.content.Context;
import android.net.Uri;

import com.toupin.lib.screening.bean.DeviceInfo;
import com.toupin.lib.screening.listener.DLNAControlCallback;
import com.toupin.lib.screening.listener.DLNADeviceConnectListener;

import java.io.File;
import java.io.InputStream;

public class DLNAPlayer {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    private final Context context;
    private DLNADeviceConnectListener connectListener;

    public DLNAPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setConnectListener(DLNADeviceConnectListener listener) {
        connectListener = listener;
    }

    public void connect(DeviceInfo deviceInfo) {
        DLNAManager manager = DLNAManager.getInstance();
        manager.post(() -> {
            if (deviceInfo != null && manager.isKnown(deviceInfo)) {
                manager.setConnectedDevice(deviceInfo);
                DLNAManager.log("connected to " + deviceInfo.getName());
                if (connectListener != null) {
                    connectListener.onConnect(deviceInfo, DLNADeviceConnectListener.CONNECT_SUCCESS);
                }
            } else {
                manager.setConnectedDevice(null);
                if (connectListener != null) {
                    connectListener.onDisconnect(deviceInfo, DLNADeviceConnectListener.CONNECT_FAILURE,
                            DLNADeviceConnectListener.DEVICE_NOT_FOUND);
                }
            }
        });
    }

    /** Tells the connected device to play the media at path (a file path or a content/file URI). */
    public void play(String path, String title, int type, DLNAControlCallback callback) {
        DLNAManager.getInstance().post(() -> {
            if (DLNAManager.getInstance().getConnectedDevice() == null) {
                callback.onFailure(DLNAControlCallback.ERROR_NOT_CONNECTED, "未连接设备");
            } else if (!isReadable(path)) {
                callback.onFailure(DLNAControlCallback.ERROR_MEDIA_UNREADABLE, "无法读取文件：" + path);
            } else {
                LocalRenderer.getInstance().play(path, title, type);
                DLNAManager.log("playing " + path);
                callback.onSuccess();
            }
        });
    }

    public void stop(DLNAControlCallback callback) {
        DLNAManager.getInstance().post(() -> {
            if (DLNAManager.getInstance().getConnectedDevice() == null) {
                callback.onFailure(DLNAControlCallback.ERROR_NOT_CONNECTED, "未连接设备");
            } else {
                LocalRenderer.getInstance().stop();
                callback.onSuccess();
            }
        });
    }

    private boolean isReadable(String path) {
        if (path == null) {
            return false;
        }
        if (path.startsWith("content://")) {
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
                return in != null;
            } catch (Exception e) {
                return false;
            }
        }
        File file = new File(path.startsWith("file://") ? Uri.parse(path).getPath() : path);
        return file.isFile() && file.canRead();
    }
}
