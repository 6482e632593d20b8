/*
 * Wraps package manager queries and intents: it checks whether a package is installed, reads its
 * version code, loads the installed-package list on a background thread into a shared static
 * cache, opens an app's launcher activity and hands an APK file to the system installer. The
 * background load and the cache are linked: the worker thread writes its result through
 * cachePackageInfos before clearing refreshThread and calling back, so the cache is filled by the
 * time the callback runs.
 */
package app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkUtils {

    /**
     * Shared cache of the last loaded package list; cachePackageInfos replaces its contents in
     * place instead of swapping the list object.
     */
    public static List<PackageInfo> packageInfos = new ArrayList<>();
    /**
     * Non-null while a load is running; refreshPackageInfos uses it to avoid starting a second
     * load.
     */
    public static Thread refreshThread;

    /**
     * Any exception from the lookup, including the not-found case, is treated as not installed.
     */
    public static boolean isInstalled(Context context, String packageName) {
        boolean result = true;
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            Log.w("ApkUtils", "isInstalled# {" + packageName + "} sameId not installed! ");
            result = false;
        }
        return result;
    }

    /**
     * Returns -1 when the package cannot be found or the lookup fails, so callers can compare the
     * result against a real version code.
     */
    public static int getVersionCode(Context context, String packageName) {
        int result = -1;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            result = info.versionCode;
        } catch (Exception e) {
            Log.w("ApkUtils", "isInstalled# {?????????????????????????????????????} sameId not installed! ");
        }
        return result;
    }


    /**
     * Starts a load only when no load is running; a call made during a load is dropped and its
     * callback is never called.
     */
    public static void refreshPackageInfos(final Context context, final PackageListCallback callback) {
        if (refreshThread == null) {
            refreshThread = new Thread(() -> {
                long startTime = System.currentTimeMillis();
                List<PackageInfo> result = context.getPackageManager().getInstalledPackages(0);
                System.out.println("TimeCollapsed(ApkUtils#refreshPackageInfos): " + (System.currentTimeMillis() - startTime) + "ms");
                cachePackageInfos(result);
                // Cleared before the callback so a refresh requested from inside the callback can
                // start a new thread.
                refreshThread = null;
                if (callback != null) {
                    // Runs on the worker thread, not the main thread, so UI work in the callback
                    // has to be posted back.
                    callback.onPackagesLoaded(result);
                }
            });
            refreshThread.start();
        }
    }



    /**
     * A null list leaves the cache unchanged; synchronized so two writers cannot mix their clear
     * and add steps.
     */
    public static synchronized void cachePackageInfos(List<PackageInfo> packageInfos) {
        if (packageInfos != null) {
            ApkUtils.packageInfos.clear();
            ApkUtils.packageInfos.addAll(packageInfos);
        }
    }

    /**
     * Does nothing if the package is not installed or has no launcher activity; if there are
     * several, the first one returned is opened.
     */
    public static void launchApp(Context context, String appPackageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager()
                    .getPackageInfo(appPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) return;
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageInfo.packageName);
        List<ResolveInfo> resolveInfos = context.getPackageManager()
                .queryIntentActivities(intent, 0);
        ResolveInfo resolveInfoFirst = resolveInfos.isEmpty() ? null : resolveInfos.iterator().next();
        //launch
        if (resolveInfoFirst != null) {
            String packageName = resolveInfoFirst.activityInfo.packageName;
            String className = resolveInfoFirst.activityInfo.name;

            Intent apkIntent = new Intent(Intent.ACTION_MAIN);
            apkIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(packageName, className);
            // NEW_TASK is needed because the context may not be an activity.
            apkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            apkIntent.setComponent(cn);
            context.startActivity(apkIntent);
        }
    }

    /**
     * Returns false for a null context, a null or missing file, or a failure to start the
     * installer; true only means the installer activity was started.
     */
    public static boolean installApk(Context context, final File file) {
        if (context == null || file == null || !file.exists())
            return false;
        try {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);//在AndroidManifest中的android:authorities值
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(installIntent);
        } catch (Exception e) {
            Log.e("ApkUtils", "install apk (source file may-be-broken) from " + file.getAbsolutePath(), e);
            return false;
        }
        return true;
    }


    public interface PackageListCallback {
        void onPackagesLoaded(List<PackageInfo> packageInfoList);
    }

}
