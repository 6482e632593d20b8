/*
 * Wraps Android system services in a typed lookup, which the keyboard and clipboard helpers build
 * on. getSystemService returns null instead of throwing when the context or name is missing or the
 * service has another type, and both helper classes skip their work on null. Keyboard visibility
 * is inferred from how far the visible window frame falls short of the decor view height. That
 * shortfall is corrected by the gap between the real and default display heights.
 */
package util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SystemUtils {
	public static <T> T getSystemService(Context context, String name, Class<T> retval) {
		Object value = null;

		if (context != null && !Utils.isEmptyString(name)) {
			value = context.getSystemService(name);
		}

		// isInstance also rejects null, so the unchecked cast below only ever sees a matching
		// object or null.
		if (retval == null || !retval.isInstance(value)) {
			value = null;
		}

		return (T)value;
	}

	/**
	 *
	 * 키보드 관련 유틸
	 *
	 */
	public static class KeyboardUtils {
		/**
		 * Returns how many pixels the real display is taller than the default display.
		 *
		 * @param activity the activity whose display is measured
		 * @return the height difference in pixels, 0 otherwise.
		 */
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
		public static int getKeyboardHeight(Activity activity) {
			DisplayMetrics defaultDispM = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(defaultDispM);
			final int htDefaultDisp = defaultDispM.heightPixels;

			DisplayMetrics realDisplayM = new DisplayMetrics();

			activity.getWindowManager().getDefaultDisplay().getRealMetrics(realDisplayM);
			final int htRealDisp = realDisplayM.heightPixels;
			// The real metrics include system decoration areas that the default metrics leave out.
			// For example, 2400 real against 2280 default returns 120, and an equal or smaller
			// real height returns 0.
			if(htRealDisp > htDefaultDisp) {
				return htRealDisp - htDefaultDisp;
			}

			return 0;
		}

		public static void hideKeyboard(Activity activity, View targetView) {
			if(activity == null || activity.isFinishing() ) return;
			// Hides the keyboard only when the target view holds the activity's focus; an
			// unfocused view leaves it unchanged.
			if(targetView == activity.getCurrentFocus()) {
				// isDestroyed exists from API 17, so older versions hide without that check.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					if (!activity.isDestroyed()) {
						setKeyboardVisible(activity, targetView, false);
					}
				} else {
					setKeyboardVisible(activity, targetView, false);
				}
			}
		}

		public static void showKeyboard(Activity activity, View view) {
			setKeyboardVisible(activity, view, true);
		}

		public static InputMethodManager getInputMethodManager(Context context) {
			InputMethodManager imm = getSystemService(context, Context.INPUT_METHOD_SERVICE, InputMethodManager.class);
			return imm;
		}

		/**
		 * 지정된 뷰에 키보드를 보여주거나 숨기는 함수
		 * @param activity the activity used to look up the input method manager
		 * @param view the view the keyboard is shown for or hidden from
		 * @param shouldBeVisible if true, make it visible, otherwise hide it.
		 */
		public static void setKeyboardVisible(Activity activity, View view, boolean shouldBeVisible) {
			InputMethodManager imm = getInputMethodManager(activity);
			if(imm != null) {
				if(shouldBeVisible) {
					// SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
					imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
				} else {
					// getWindowToken is null while the view is detached from a window.
					IBinder token = view.getWindowToken();
					imm.hideSoftInputFromWindow(token, 0);
				}
			}

		}

		public static boolean isKeyboardShowing(Activity activity) {
			final int htView = activity.getWindow().getDecorView().getHeight();
			final Rect windowRect = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(windowRect);
			// The space below the visible frame is the part of the decor that is covered. For
			// example, a decor height of 2280 with a visible bottom of 1500 gives 780.
			final int htKeyboard = htView - windowRect.bottom;
			final int htKeyboardHeight = getKeyboardHeight(activity);

			// With no keyboard, the covered space equals the display gap, so 120 - 120 = 0 gives
			// false. Any other difference, even a negative one, counts as showing.
			if(htKeyboard - htKeyboardHeight != 0) {
				return true;
			}
			return false;
		}

	}

	public static class ClipboardUtils {
		public static ClipboardManager getClipboardManager(Context context) {
			ClipboardManager manager = getSystemService(context, Context.CLIPBOARD_SERVICE, ClipboardManager.class);
			return manager;
		}

		public static String getClipboardText(Context context) {
			String text = "";
			ClipboardManager clipboardManager = getClipboardManager(context);
			if(clipboardManager != null) {
				CharSequence txtSeq = clipboardManager.getText();
				if(txtSeq != null) {
					text = txtSeq.toString();
				}
			}
			// Returns "" when there is no manager or no clip text; this expression reads the
			// clipboard again rather than reusing text.
			return (clipboardManager != null && clipboardManager.getText() != null) ? (clipboardManager.getText().toString()) : text;
		}
	}
}
