/*
 * Decides once whether the app is running inside a multi-instance host and caches the answer in
 * cached, so later calls return it and ignore their arguments. The checks run in order: the
 * files-directory and APK paths against known host package names, whether the running package name
 * differs from selfPkg, whether "com." occurs more than once in the files path, and finally uid
 * matches through hasMatchingUid.
 */
package app.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import app.util.StringUtils;

import java.util.List;

/**
 * 检测应用是否运行在多开(分身)环境中，结果只计算一次并缓存
 *
 */
public class CloneAppDetector {
	/**
	 * null means not yet computed. If the first call passes a null context, the result stays false
	 * for good.
	 */
	public static Boolean cached = null;
	public static String flag = "com.";
	public static String selfPkg = "com.solterix.ypfree";
	public static final String[] cloneApps = new String[] {
			"com.shenqi.duokai", "com.lbe.parallel", "com.beike.magic",
			"com.boly.jyelves", "com.doubleopen.wxskzs",
			"com.doubleopen.wxfssk", "com.droid_clone.master",
			"com.excelliance.dualaid", "com.godinsec.godinsec_private_space",
			"com.pomelo.doublebox", "com.qihoo.magic",
			"com.sheep.multplugin01"
	};

	public static boolean isCloned(Context appContext, List<PackageInfo> packageList) {
		if (cached == null) {
			cached = false;
			if (appContext != null) {
				try {
					String fp = StringUtils.nullToEmpty(appContext.getApplicationContext()
							.getFilesDir().getAbsolutePath());
					String apkpath = StringUtils
							.nullToEmpty(appContext.getApplicationContext()
									.getPackageResourcePath());
					String currentPkg = StringUtils.nullToEmpty(appContext.getPackageName());

					final String pkgflag = flag;

					for (String cloneApp : cloneApps) {
						// The package-name test does not depend on cloneApp, so a foreign package
						// name sets the flag on the first pass.
						if (fp.contains(cloneApp) || apkpath.contains(cloneApp) || !currentPkg.equals(selfPkg)) {
							cached = true;
							break;
						}
					}

					// 文件目录路径中出现多个包名前缀
					if (!cached && fp.indexOf(pkgflag) != fp.lastIndexOf(pkgflag)) {
						cached = true;
					}

				} catch (Exception e) {
					Log.e("", "", e);
				}

				// 通过uid判断
				if (!cached) {
					// The PackageManager must report the same uid for this package as the app's
					// own info. After that, any other listed package that shares this uid also
					// counts.
					if (!hasMatchingUid(appContext, appContext.getPackageName())) {
						cached = true;
					} else if (!StringUtils.isEmptyList(packageList)) {
						for (PackageInfo info : packageList) {
							if (info == null) {
								continue;
							}
							if (!StringUtils.isEqual(selfPkg, info.packageName)
									&& hasMatchingUid(appContext, info.packageName)) {
								cached = true;
								break;
							}
						}
					}
				}
			}
		}

		return cached;
	}

	public static boolean hasMatchingUid(Context appContext, String packageName) {
		int selfUid = -1;
		int pmUid = 0;

		try {
			selfUid = appContext.getApplicationInfo().uid;
			pmUid = appContext.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES).uid;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// If the package is not found, pmUid stays 0, so the result is false unless the app's own
		// uid is 0.
		return selfUid == pmUid;
	}

}
