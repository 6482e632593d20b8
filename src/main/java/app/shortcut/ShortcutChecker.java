package app.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;

import com.google.gson.Gson;
import com.solterix.spring.bean.ShortcutBean;
import com.solterix.spring.bean.ShortcutListBean;

import app.cache.PrefsFactory;

import java.util.Collections;

/**
 * Looks up and removes the device shortcuts made by ShortcutHelper, whose id and label are the
 * device name.
 */
public class ShortcutChecker {

    /**
     * From Android O the launcher's pinned shortcuts are asked; before that the list saved by
     * ShortcutHelper.saveShortcut is the only record.
     */
    public static boolean hasShortcut(Context ctx, String name) {
        if (ctx == null || name == null) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = (ShortcutManager) ctx.getSystemService(Context.SHORTCUT_SERVICE);
            if (shortcutManager != null) {
                for (ShortcutInfo info : shortcutManager.getPinnedShortcuts()) {
                    if (name.equals(info.getId())) return true;
                }
                return false;
            }
        }
        String data = PrefsFactory.shortcutPrefs().getDeviceShortcut();
        ShortcutListBean saved = data == null ? null : new Gson().fromJson(data, ShortcutListBean.class);
        if (saved == null || saved.getList() == null) return false;
        for (ShortcutBean bean : saved.getList()) {
            if (bean != null && name.equals(bean.getDevice_name())) return true;
        }
        return false;
    }

    /**
     * Pinned shortcuts (Android O and later) cannot be taken off the desktop by the app, so they
     * are disabled instead; older launchers get the uninstall broadcast.
     */
    public static void removeShortcut(Context ctx, String name) {
        if (ctx == null || name == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = (ShortcutManager) ctx.getSystemService(Context.SHORTCUT_SERVICE);
            if (shortcutManager != null) {
                shortcutManager.disableShortcuts(Collections.singletonList(name));
            }
        } else {
            Intent uninstallShortcutIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
            uninstallShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            ctx.sendBroadcast(uninstallShortcutIntent);
        }
    }
}
