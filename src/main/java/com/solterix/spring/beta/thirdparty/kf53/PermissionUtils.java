/*
 * Wraps Android runtime-permission checks. It can tell whether the device needs them (API 23 and
 * up), whether one permission is granted, and which permissions in a list are still denied.
 * requestPermissions combines the version check and the denied-list filter, so already-granted
 * permissions never reach the system dialog.
 */
package com.solterix.spring.beta.thirdparty.kf53;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * 当前系统版本是否不低于API23(Android 6.0)，即是否需要运行时权限申请
     */
    public static final boolean needsRuntimePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private static PermissionUtils instance;

    /**
     * 当前权限是否已被授权
     */
    public static final boolean isPermissionGranted(Activity context, String permission) {
        // Below API 23 permissions are granted at install, so true is returned. An exception from
        // the check counts as not granted.
        boolean isGranted = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isGranted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isGranted = false;
        }
        return isGranted;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static final List<String> filterDeniedPermissions(Activity context, List<String> permissions) {
        // Null or empty input returns null, not an empty list, so callers must check for null.
        if ( permissions == null || permissions.size() == 0) {
            return null;
        }
        List<String> filteredList = new ArrayList<>();
        for (String permission : permissions) {
            try {
                // A permission whose check throws is left out of the result, so it is not
                // requested later.
                int permissionStaus = context.checkSelfPermission(permission);
                if (permissionStaus != PackageManager.PERMISSION_GRANTED) {
                    filteredList.add(permission);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return filteredList;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static final void requestPermissions(Activity context, int requestCode, List<String> originalPermissionList) {
        if (originalPermissionList == null || originalPermissionList.size() == 0) return;
        if (!needsRuntimePermission()) return;
        List<String> filteredList = filterDeniedPermissions(context, originalPermissionList);
        // Example: with android.permission.CAMERA granted and
        // android.permission.READ_EXTERNAL_STORAGE denied, only the storage permission is
        // requested under requestCode. The answer arrives in the Activity's
        // onRequestPermissionsResult.
        if (filteredList != null && filteredList.size() > 0) {
            context.requestPermissions(filteredList.toArray(new String[filteredList.size()]), requestCode);
        }
    }
}
