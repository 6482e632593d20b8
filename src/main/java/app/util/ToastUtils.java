package app.util;

import android.content.Context;
import android.view.Gravity;

import app.core2.ToastApp;

/**
 * Toast entry points used across the app. All of them go to ToastApp's toasts, which use the
 * application context, so the context argument may be any context (or null).
 */
public class ToastUtils {
    public static void show(String msg) {
        ToastApp.showToast(msg);
    }

    public static void show(Context context, String msg) {
        ToastApp.showToast(msg);
    }

    public static void show(Context context, int stringId) {
        ToastApp.showResToast(stringId);
    }

    /**
     * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public static void show(Context context, String msg, int duration) {
        ToastApp.showCustomToast(msg, duration, 0, Gravity.BOTTOM);
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showText(Context context, String msg) {
        show(context, msg);
    }

    public static void toastText(Context context, String msg) {
        show(context, msg);
    }

    public static void showRes(Context context, int stringId) {
        show(context, stringId);
    }

    public static void toastRes(Context context, int stringId) {
        show(context, stringId);
    }

    public static void showToastWithDuration(Context context, String msg, int duration) {
        show(context, msg, duration);
    }
}
