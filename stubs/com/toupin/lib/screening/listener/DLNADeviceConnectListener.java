/* Stand-in for the DLNA casting library com.toupin.lib.screening (not served): the outcome of
 * DLNAPlayer.connect, called on the main thread. onConnect carries CONNECT_SUCCESS when the device
 * took the connection; onDisconnect carries CONNECT_FAILURE and the reason (DEVICE_NOT_FOUND). */
package com.toupin.lib.screening.listener;

import com.toupin.lib.screening.bean.DeviceInfo;

public interface DLNADeviceConnectListener {
    int CONNECT_SUCCESS = 100000;
    int CONNECT_FAILURE = 100001;
    int DEVICE_NOT_FOUND = 404;

    void onConnect(DeviceInfo deviceInfo, int code);

    void onDisconnect(DeviceInfo deviceInfo, int type, int errorCode);
}
