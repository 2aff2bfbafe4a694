/*
 * Replacement for the Permission constants of the XXPermissions library (not served): the
 * permission names the app checks.
 */
package com.hjq.permissions;

public final class Permission {
    /** All-files access (Android 11+); below Android 11 it stands for the storage permission. */
    public static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";

    private Permission() {
    }
}
