/*
 * Reads what TpFragment shows about this phone: its model name and the name (SSID) of the Wi-Fi
 * network it is on. The SSID needs fine location permission; without it, or off Wi-Fi, the system
 * reports it as unknown and "未知" is returned.
 */
package star.film.screen.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import star.film.screen.App;

public class DeviceInfoManager {

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * Returns the SSID without the quotes the system puts around it; a null context falls back to
     * the application.
     */
    public static String getWifiSSID(Context context) {
        Context c = context != null ? context : App.getContext();
        WifiManager wifiManager = (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || ssid.isEmpty() || "<unknown ssid>".equals(ssid)) {
            return "未知";
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
