/*
 * Checks and requests Android runtime permissions, which exist from API 23. requestPermissions
 * filters the given list through getDeniedPermissions and asks the system only for those not yet
 * granted. Below API 23 it does nothing, and checkPermission reports true there.
 */
package app.web.upload;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PermissionUtils {

    @TargetApi(23)
    public static final List<String> getDeniedPermissions(Activity context, List<String> permissions) {
        if (permissions != null && permissions.size() != 0) {
            List<String> deniedPermission = new ArrayList();
            Iterator iterator = permissions.iterator();

            while (iterator.hasNext()) {
                String permission = (String) iterator.next();

                try {
                    int result = context.checkSelfPermission(permission);
                    // 0 is PackageManager.PERMISSION_GRANTED; any other result counts as denied.
                    if (result != 0) {
                        deniedPermission.add(permission);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return deniedPermission;
        } else {
            return null;
        }
    }

    public static final boolean isSdkAtLeastM() {
        return Build.VERSION.SDK_INT >= 23;
    }

    /**
     * Always true below API 23; an exception during the check yields false.
     */
    public static final boolean checkPermission(Activity context, String permission) {
        try {
            return Build.VERSION.SDK_INT >= 23 ? ContextCompat.checkSelfPermission(context, permission) == 0 : true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @TargetApi(23)
    public static final void requestPermissions(Activity context, int requestCode, List<String> permissions) {
        if (permissions != null && permissions.size() != 0) {
            if (!isSdkAtLeastM()) {
                return;
            }

            // Only permissions still denied are requested, so a fully granted list shows no system
            // prompt and triggers no result callback.
            List deniedPermissions = getDeniedPermissions(context, permissions);
            if (deniedPermissions != null && deniedPermissions.size() > 0) {
                context.requestPermissions((String[]) deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
            }

        }
    }
}
