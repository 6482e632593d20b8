/*
 * Application subclass that stores its application context in a static field at startup and offers
 * static helpers to show toasts from anywhere. Most helpers end in showCustomToast, which inflates
 * the view_toast layout with an optional icon and suppresses a repeat of the same text within two
 * seconds. showSystemToast instead reuses one platform Toast. When isHuaweiDevice matches, both
 * paths hand the text to ToastUtils.show, which onCreate initialises. Every helper that goes
 * through getInstance2 needs onCreate to have run first.
 */
package app.core2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solterix.ypfree.R;

import app.core.MainApp;

import com.hjq.toast.ToastUtils;

@SuppressLint("InflateParams")
public class ToastApp extends MainApp {
    /**
     * Set in onCreate from getApplicationContext. getInstance2 returns it cast to ToastApp, so it
     * stays null until onCreate runs.
     */
    public static Context appContext;

    /**
     * These two fields record the time and text of the last custom toast that was actually shown.
     * Only the non-matching branch of showCustomToast reads and writes them.
     */
    public static long lastToastTime;
    public static String lastToastText = "";

    public static Toast currentToast;

    static {
        int sdkVersion = Build.VERSION.SDK_INT;
        currentToast = null;
    }

    public static synchronized ToastApp getInstance2() {
        return (ToastApp) appContext;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // ToastUtils is initialised here so that any later helper taking the isHuaweiDevice branch
        // can call ToastUtils.show.
        ToastUtils.init(this);

        long ms = System.currentTimeMillis();

        appContext = getApplicationContext();
        Resources resources = appContext.getResources();

        final int gid = android.os.Process.myTid();
        Handler handler = new Handler();


        // The result is the elapsed time of the startup work above, logged in milliseconds.
        ms = System.currentTimeMillis() - ms;
        Log.e("YPST -> ", "BaseApplication onCreate : " + ms + "ms");

    }

    public static boolean isHuaweiDevice() {
        if ("huawei".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Duration 1 matches Toast.LENGTH_LONG, icon 0 means no icon is shown, and the toast sits at
     * the bottom.
     */
    public static void showResToast(int stringId) {
        showIconResToast(stringId, 1, 0);
    }

    public static void showIconResToast(int stringId, int duration, int iconId) {
        int gravity = Gravity.BOTTOM;
        showResToastAt(stringId, duration, iconId, gravity);
    }

    public static void showResToastAt(int stringId, int duration, int iconId,
                                      int gravity) {
        String msg = getInstance2().getString(stringId);
        showCustomToast(msg, duration, iconId, gravity);
    }

    /**
     * A single Toast is kept in currentToast and given new text and duration on each call, so
     * rapid calls update the visible toast instead of queueing new ones. Once currentToast exists,
     * the ctx passed to later calls is not used.
     */
    public static void showSystemToast(Context ctx, String msg, int duration) {
        if (isHuaweiDevice()) {
            ToastUtils.show(msg);
        } else {
            if (currentToast == null) {
                currentToast = Toast.makeText(ctx, msg, duration);
            } else {
                currentToast.setText(msg);
                currentToast.setDuration(duration);
            }
            currentToast.show();
        }
    }

    public static void showToast(String msg) {
        showCustomToast(msg, 1, 0, Gravity.BOTTOM);
    }

    public static void showCustomToast(String msg, int duration, int iconId,
                                       int gravity) {
        // The Huawei branch goes to ToastUtils.show and skips the empty check and the repeat filter below.
        if (isHuaweiDevice()) {
            ToastUtils.show(msg);
            Log.e("xyz华为toast", "显示show");

        } else {
            Log.e("xyz非华为toast", "显示show");

            if (msg == null || msg.equalsIgnoreCase("")) {
                return;
            }

            // Example: "Saved" is shown at t=1000 ms. The same text in any letter case at t=2500
            // is dropped, because 1500 ≤ 2000, while at t=3100 it shows. Math.abs also drops the
            // repeat if the clock moved back by up to 2000 ms.
            long currentTime = System.currentTimeMillis();
            // Show the same message in a period of time is not allowed.
            if (msg.equalsIgnoreCase(lastToastText) && Math.abs(currentTime - lastToastTime) <= 2000) {
                return;
            }

            LayoutInflater inflater = LayoutInflater.from(getInstance2());
            View view = inflater.inflate(R.layout.view_toast, null);

            TextView title = (TextView) view.findViewById(R.id.title_tv);
            if (title != null) {
                title.setText(msg);
            }

            ImageView icon = (ImageView) view.findViewById(R.id.icon_iv);
            if (iconId != 0 && icon != null) {
                icon.setImageResource(iconId);
                icon.setVisibility(View.VISIBLE);
            }

            Toast toast = new Toast(getInstance2());
            toast.setView(view);
            // CENTER gets no offset. Every other gravity gets a y offset of 35.
            if (Gravity.CENTER == gravity) {
                toast.setGravity(gravity, 0, 0);
            } else {
                toast.setGravity(gravity, 0, 35);
            }
            toast.setDuration(duration);
            toast.show();

            // Save the last text and time for same toast filtering.
            lastToastText = msg;
            lastToastTime = System.currentTimeMillis();
        }
    }

    /**
     * Same as showToast except for duration 0, which matches Toast.LENGTH_SHORT.
     */
    public static void showPlainToast(String msg) {
        showCustomToast(msg, 0, 0, Gravity.BOTTOM);
    }


}
