/*
 * Stores app-wide flags and values in a private SharedPreferences file: the previous version code,
 * a screen-image update flag, per-key first-launch flags, per-permission rationale flags, a
 * recharge flag and a device reminder flag. Writes use apply, so the change is visible in memory
 * at once and reaches disk in the background.
 */
package app.cache;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.StringUtils;

/**
 * <p>缓存</p>
 */
public class CommonCache {
    public SharedPreferences prefs;

    /**
     * A null context leaves prefs null. Methods that test prefs then return their default or write
     * nothing.
     */
    public CommonCache(Context cx) {
        if (cx != null) {
            prefs = cx.getSharedPreferences("ExCommonCache", Context.MODE_PRIVATE);
        }
    }

    public int getPreviousVersionCode() {
        // -1 means no version code has been stored yet, or prefs is null.
        return prefs != null ? prefs.getInt("KEY_PREVIOUS_VERSION_CODE", -1) : -1;
    }

    public String getFreeDeviceId() {
        return prefs.getString("free_device_id", "0");
    }

    public void setPreviousVersionCode(int versionCode) {
        if(prefs != null)
            prefs.edit().putInt("KEY_PREVIOUS_VERSION_CODE", versionCode).apply();
    }

    public boolean isScreenImgUpdateInterval() {
        return prefs != null && prefs.getBoolean("screen_img_update_interval", false);
    }

    public void setScreenImgUpdateInterval(boolean val) {
        if(prefs != null)
            prefs.edit().putBoolean("screen_img_update_interval", val).apply();
    }

    /**
     * A key that was never written counts as a first launch (true). A null prefs reports false.
     */
    public boolean isFirstTimeLaunch(String key) {
        return prefs != null && prefs.getBoolean("first_time_launch_" + key, true);
    }

    /**
     * Each key is written as true with its own apply. When StringUtils.isArrayEmpty reports the
     * array empty, nothing is written.
     */
    public void markFirstTimeLaunch(String... keys) {
        if(prefs != null && !StringUtils.isArrayEmpty(keys)) {
            for(String key : keys)
                prefs.edit().putBoolean("first_time_launch_" + key, true).apply();
        }
    }

    /**
     * Stores false rather than removing the key, so isFirstTimeLaunch(key) returns false from then
     * on.
     */
    public void clearFirstTimeLaunch(String key) {
        if(prefs != null)
            prefs.edit().putBoolean("first_time_launch_" + key, false).apply();
    }

    public boolean isPermissionRationaleShown(String permission) {
        return prefs.getBoolean("ANDROID_PERMISSION_RATIONANLED_" + permission, false);
    }

    public void setPermissionRationaleShown(String permission, boolean shown) {
        prefs.edit().putBoolean("ANDROID_PERMISSION_RATIONANLED_" + permission, shown).apply();
    }

    public boolean isRecharge() {
        return prefs.getBoolean("is_recharge",false);
        }

    /**
     * Whether the trial-device reminder may be registered. An absent key counts as yes, like
     * isFirstTimeLaunch; a null prefs reports false.
     */
    public boolean shouldRemindDevice() {
        return prefs != null && prefs.getBoolean("should_remind_device", true);
    }
}
