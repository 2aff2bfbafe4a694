/*
 * Replacement for the permission helper of the quexin media picker library (not served): runs the
 * callback at once when every permission is granted; otherwise shows the reason, then asks through
 * the activity's ActivityResultRegistry (the system dialog, or the all-files access settings page
 * on Android 11+) and runs the callback on the main thread once all are granted.
 */
package com.quexin.pickmedialib.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContracts;

import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

public class MyPermissionsUtils {

    public interface HavePermissionListener {
        void havePermission();
    }

    private static int sNextKey;

    public static void requestPermissions(Activity activity, String reason, HavePermissionListener listener, String... permissions) {
        List<String> missing = missing(activity, permissions);
        if (missing.isEmpty()) {
            listener.havePermission();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage(reason)
                .setNegativeButton("取消", null)
                .setPositiveButton("去授权", (dialog, which) -> ask(activity, missing, listener, permissions))
                .show();
    }

    private static List<String> missing(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!XXPermissions.isGranted(activity, permission)) missing.add(permission);
        }
        return missing;
    }

    private static void ask(Activity activity, List<String> missing, HavePermissionListener listener, String[] permissions) {
        ActivityResultRegistry registry = ((ComponentActivity) activity).getActivityResultRegistry();
        String key = "MyPermissionsUtils#" + sNextKey++;
        final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && missing.contains(Permission.MANAGE_EXTERNAL_STORAGE)) {
            // all-files access is granted on its settings page, not in the permission dialog
            ActivityResultLauncher<Intent> page = registry.register(key, new ActivityResultContracts.StartActivityForResult(), result -> {
                launcher[0].unregister();
                List<String> rest = missing(activity, permissions);
                if (rest.isEmpty()) listener.havePermission();
                else if (!rest.contains(Permission.MANAGE_EXTERNAL_STORAGE)) ask(activity, rest, listener, permissions);
            });
            launcher[0] = page;
            page.launch(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
            return;
        }
        List<String> asked = new ArrayList<>();
        for (String permission : missing) {
            // below Android 11 all-files access is the storage permission
            asked.add(Permission.MANAGE_EXTERNAL_STORAGE.equals(permission) ? Permission.WRITE_EXTERNAL_STORAGE : permission);
        }
        ActivityResultLauncher<String[]> dialog = registry.register(key, new ActivityResultContracts.RequestMultiplePermissions(), result -> {
            launcher[0].unregister();
            if (missing(activity, permissions).isEmpty()) listener.havePermission();
        });
        launcher[0] = dialog;
        dialog.launch(asked.toArray(new String[0]));
    }
}
