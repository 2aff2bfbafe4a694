/* Stand-in for the DLNA casting library com.toupin.lib.screening (not served): receives the whole
 * list of devices browsing knows, each time it changes; called on the main thread. */
package com.toupin.lib.screening.listener;

import com.toupin.lib.screening.bean.DeviceInfo;

import java.util.List;

public interface DLNARegistryListener {
    void onDeviceChanged(List<DeviceInfo> list);
}
