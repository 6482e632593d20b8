/*
 * Holds the app's versionName, versionCode and system language tag in one process-wide instance,
 * created when InstanceHolder loads. init(context) must run before the static getters. Until then
 * they return null, 0 and null. load fills version data first, then language. Each step catches
 * its own failure and leaves its fields as they were.
 */
package app.env;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

public class Environment2 {
    public static class InstanceHolder {
        public static Environment2 instance = new Environment2();

        public static Environment2 getInstance() {
            return instance;
        }
    }

    public String language;
    public int versionCode;
    public String versionName;

    public Environment2() {
    }

    public static void init(Context context) {
        getInstance().load(context);
    }

    public static Environment2 getInstance() {
        return InstanceHolder.getInstance();
    }

    public static String getLanguage() {
        return getInstance().language;
    }

    public static int getVersionCode() {
        return getInstance().versionCode;
    }

    public static String getVersionName() {
        return getInstance().versionName;
    }

    /**
     * Version and language load independently, so a failure in one does not stop the other.
     */
    public final void load(Context context){
        loadVersion(context);
        loadLanguage(context);
    }

    public final void loadVersion(Context context) {
        try {
            // Flags 0 requests basic package info, which is enough for version name and code.
            PackageInfo info = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public final void loadLanguage(Context context) {
        try {
            Configuration config = context.getResources().getConfiguration();
            Locale sysLocale;
            // API 24 and later keep a locale list, so the first entry is the primary locale. Older
            // versions expose a single locale.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sysLocale = config.getLocales().get(0);
            } else {
                sysLocale = config.locale;
            }
            // Example: language "en" and country "US" give "en-US". An empty country gives "en-".
            language = sysLocale.getLanguage() + "-" + sysLocale.getCountry();
        } catch (Exception e) {
            Log.e("YpEnvironment#", "getLang faile", e);
        }
    }
}
