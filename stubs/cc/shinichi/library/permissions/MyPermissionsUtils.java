/*
 * Replacement for the permission helper of the cc.shinichi image-preview library (not served):
 * the same request as the media picker library's helper, which it hands the call to.
 */
package cc.shinichi.library.permissions;

import android.app.Activity;

public class MyPermissionsUtils {

    public interface HavePermissionListener {
        void havePermission();
    }

    public static void requestPermissions(Activity activity, String reason, HavePermissionListener listener, String... permissions) {
        com.quexin.pickmedialib.permissions.MyPermissionsUtils.requestPermissions(activity, reason, listener::havePermission, permissions);
    }
}
