/*
 * Wraps Android system services in helpers that tolerate null. getSystemServiceOf fetches a
 * service and returns it only if it is an instance of the requested class. The clipboard and
 * keyboard helpers get their managers through it, so a null context or a missing service makes
 * them do nothing or return an empty value. getLauncherActivities lists the launchable activities
 * of non-system apps, one per package, and the keyboard helpers measure the window to judge
 * whether the soft keyboard is on screen.
 */
package app.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.util.StringUtils;
import util.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 此工具类主要是与系统服务交互
 *
 */
@SuppressWarnings("unused")
public class SystemServices {

	/**
	 * 获取系统服务, 返回null 表示service获取失败
	 * 
	 * 通过注入的context获取一个系统服务(SystemService), 获取不到返回空
	 * 
	 * @param context
	 *            为null时返回空
	 * @param name
	 *            为空或者或者待转型的类型不匹配(cls isInstance service)都返回空
	 * @param cls
	 *            转型的类型，为null时返回空
	 * @return T或者null
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getSystemServiceOf(Context context, String name,
                                           Class<T> cls) {
		T result = null;
		Object service = null;
		if (context != null && !StringUtils.isEmpty(name)) {
			service = context.getSystemService(name);
		}
		// isInstance(null) is false, so a null context, an empty name or an unavailable service
		// all yield null, as does a service of another type.
		if (cls != null && cls.isInstance(service)) {
			result = (T) service;
		}
		return result;
	}

	public static List<ResolveInfo> getLauncherActivities(Context appContext) {
		long beginTime = System.currentTimeMillis();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// A null appContext throws here, before any filtering.
		List<ResolveInfo> pkgAppsList = appContext.getPackageManager().queryIntentActivities(intent, 0);
		Logger.info("BSPackage:: ", "get all packages(" + pkgAppsList.size() + ") resolve info cast "
				+ (System.currentTimeMillis() - beginTime) + "ms");

		List<ResolveInfo> list = new ArrayList<>();
		Set<String> packages = new HashSet<>();

		for (ResolveInfo info : pkgAppsList) {
			if (info == null || info.activityInfo == null) {
				continue;
			}
			ApplicationInfo applicationInfo = info.activityInfo.applicationInfo;
			if (applicationInfo == null) {
				continue;
			}
			// FLAG_SYSTEM is bit 0, so comparing the masked value with 1 skips every system app.
			if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
				continue;
			}
			// Keeps the first activity seen for each package and drops later ones, preserving the
			// query order.
			if (!packages.contains(applicationInfo.packageName)) {
				packages.add(info.activityInfo.applicationInfo.packageName);
				list.add(info);
			}
		}

		return list;
	}

	/**
	 * 剪贴板工具类
	 *
	 */
	public static class ClipboardUtil {

		/**
		 * 获取剪贴板管理器
		 * 
		 * @param context
		 *            取服务需要传入的context
		 * @return 返回剪贴板管理器{@link ClipboardManager}
		 */
		public static ClipboardManager getClipboardManager(Context context) {
			return SystemServices.getSystemServiceOf(context,
					Context.CLIPBOARD_SERVICE, ClipboardManager.class);
		}

		/**
		 * 复制字符串到粘贴板
		 * 
		 * @param context
		 *            取服务需要传入的context
		 * @param label
		 *            表示复制到粘贴板的数据类型，用户显示在粘贴板的名称上
		 * @param text
		 *            要复制到粘贴板的数据
		 */
		public static void copyToClipboard(Context context, String label,
				String text) {
			ClipboardManager manager = getClipboardManager(context);
			if (manager != null) {
				// With no clipboard manager, the copy is skipped silently.
				manager.setPrimaryClip(ClipData.newPlainText(label, text));
			}
		}

		/**
		 * 获取粘贴板上的文字
		 * 
		 * @param context
		 *            取服务需要传入的context
		 * @return 返回存在粘贴板上的文字，否则返回空
		 */
		public static String getClipboardText(Context context) {
			// Returns an empty string, never null, when there is no manager or no text.
			String text = "";
			ClipboardManager cb = getClipboardManager(context);
			if (cb != null) {
				if (cb.getText() != null) {
					CharSequence cs = cb.getText();
					if (cs != null) {
						text = cs.toString();
					}
				}
			}
			return text;
		}

	}

	public static class KeyboardUtil {
		public static void showKeyboard(Activity activity, View view) {
			setKeyboardVisible(activity, view, true);
		}

		public static void hideKeyboardIfFocused(Activity activity, View view) {
			if (activity == null || activity.isFinishing()) {
				return;
			}
			// Acts only if view holds focus. isDestroyed exists only from API 17, so older
			// versions skip that check.
			if (view == activity.getCurrentFocus()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					if (!activity.isDestroyed()) {
						setKeyboardVisible(activity, view, false);
					}
				}
				else {
					setKeyboardVisible(activity, view, false);
				}
			}
		}

		public static void hideKeyboard(Activity activity) {
			InputMethodManager imm = getInputMethodManager(activity);
			if (imm != null) {
				// A null activity gives a null manager, so nothing happens. Using the decor view's
				// token hides the keyboard whichever view has focus.
				imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
			}
		}

		//判断键盘是否显示
		public static boolean isKeyboardShowing(Activity activity) {
			// Despite its name, this holds the decor view's full height.
			final int statusBarHeight = activity.getWindow().getDecorView().getHeight();
			Rect rect = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			int navigationBarHeight = getNavigationBarHeight(activity);

			// Any gap between the decor height and the bottom of the visible frame that the
			// navigation bar does not explain counts as a keyboard. Decor 1920, bottom 1800 and
			// nav 120 give 0, so hidden; with bottom 1000 the gap is 800, so shown.
			return statusBarHeight - rect.bottom - navigationBarHeight != 0;
		}


		@TargetApi(17)
		public static int getNavigationBarHeight(Activity activity) {
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// The usable height excludes system decorations, while getRealMetrics (API 17) gives
			// the full panel, so the difference is taken as the navigation bar height; 1920 real
			// and 1800 usable give 120.
			int usableHeight = metrics.heightPixels;
			activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
			int realHeight = metrics.heightPixels;
			if (realHeight > usableHeight)
				return realHeight - usableHeight;
			else
				return 0;
		}

		public static void setKeyboardVisible(Activity activity, View view, boolean visible) {
			InputMethodManager imm = getInputMethodManager(activity);
			if (imm != null) {
				if (visible) {
					// SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
					imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
				} else {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		}

		public static InputMethodManager getInputMethodManager(Context context) {
			return SystemServices.getSystemServiceOf(context, Context.INPUT_METHOD_SERVICE, InputMethodManager.class);
		}
	}

}
