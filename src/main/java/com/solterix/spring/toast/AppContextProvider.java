/*
 * Application subclass that stores the application context, resources, main thread id and a
 * Handler in static fields during onCreate, and offers static toast helpers built on them.
 * onCreate must have run before any helper that calls getAppContext. Every showToast overload ends
 * in either the cached-Toast path or the custom-layout path, and Huawei devices are sent to
 * ToastUtils on both. The custom-layout path drops an identical message repeated within two
 * seconds by comparing it with the last shown text and time.
 */
package com.solterix.spring.toast;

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

import com.hjq.toast.ToastUtils;
import com.solterix.core.app.CoreApplication;
import com.solterix.ypfree.R;

@SuppressLint("InflateParams")
public class AppContextProvider extends CoreApplication {
    private static AppContextProvider instance;

    static Context appContext;
    static Resources resources;

    private static int mainThreadId;

    private static Handler handler;

    private static String lastToastMessage = "";
    private static long lastToastTime;

    private static String creativeLockerPrefName = "creativelocker.pref";
    private static String lastRefreshTimePrefName = "last_refresh_time.pref";
    private static boolean sdkAtLeast9;

    private static Toast cachedToast = null;

    static {
        if (Build.VERSION.SDK_INT >= 9)
            sdkAtLeast9 = true;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // ToastUtils is set up at startup so the Huawei branches of the toast helpers can call it.
        ToastUtils.init(this);

        long startTime = System.currentTimeMillis();
        appContext = getApplicationContext();
        resources = appContext.getResources();
        instance = this;
        mainThreadId = android.os.Process.myTid();
        handler = new Handler();
        Log.e("YPST -> ", "BaseApplication onCreate : " + (System.currentTimeMillis() - startTime) + "ms");
    }

    /**
     * Casts the stored application context back to this class; it returns null before onCreate has
     * run.
     */
    public static synchronized AppContextProvider getAppContext() {
        return (AppContextProvider) appContext;
    }

    /**
     * Compares the device manufacturer with "huawei", ignoring case.
     */
    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void showToast(int resId) {
        showToast(resId, Toast.LENGTH_LONG, 0);
    }

    /**
     * Reuses one static Toast, updating its text and duration, instead of creating a new one on
     * each call. The context from the first call stays with that cached Toast. This path applies
     * no empty-text or repeat check.
     */
    public static void showToast(Context context, String text, int mDuration) {
        // Huawei devices show toasts through the ToastUtils library
        if (isHuawei()) {
            ToastUtils.show(text);
            return;
        }
        if (cachedToast == null) {
            cachedToast = Toast.makeText(context, text, mDuration);
        } else {
            cachedToast.setText(text);
            cachedToast.setDuration(mDuration);
        }
        cachedToast.show();
    }

    public static void showToast(String text) {
        showToast(text, Toast.LENGTH_LONG, 0, Gravity.BOTTOM);
    }

    public static void showLongToast(String text) {
        showToast(text, Toast.LENGTH_LONG, 0, Gravity.BOTTOM);
    }

    public static void showToast(int resId, int duration, int iconRes) {
        showToast(resId, duration, iconRes, Gravity.BOTTOM);
    }

    public static void showToast(int resId, int duration, int iconRes, int gravity) {
        showToast(getAppContext().getString(resId), duration, iconRes, gravity);
    }

    public static void showToast(String text, int duration, int iconRes, int gravity) {
        if (isHuawei()) {
            ToastUtils.show(text);
            Log.e("dev华为toast", "显示show");
            return;
        }
        Log.e("dev非华为toast", "显示show");
        // This check runs after the Huawei branch, so ToastUtils still receives null or empty
        // text.
        if (null == text || text.equalsIgnoreCase("")) {
            return;
        }
        // Example: the same text shown at 10000 ms and again at 11500 ms is dropped (1500 ≤ 2000),
        // but shown at 12001 ms. The comparison ignores case. lastToastTime is updated only when a
        // toast is actually shown, so a dropped repeat does not extend the window.
        long showTime = System.currentTimeMillis();
        // 避免频繁提示的问题：同一消息两秒内不重复显示
        if (text.equalsIgnoreCase(lastToastMessage) && Math.abs(showTime - lastToastTime) <= 2000) {
            return;
        }
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(getAppContext()).inflate(R.layout.view_toast, null);//获取view。自定义布局
        TextView title_tv = (TextView) view.findViewById(R.id.title_tv);//标题
        if (title_tv != null) {
            title_tv.setText(text);
        }
        ImageView icon_iv = (ImageView) view.findViewById(R.id.icon_iv);//icon图片
        // The icon is set only when iconRes is nonzero; 0 is the no-icon value that the shorter
        // overloads pass.
        if (iconRes != 0 && icon_iv != null) {
            icon_iv.setImageResource(iconRes);
            icon_iv.setVisibility(View.VISIBLE);
        }
        Toast toast = new Toast(getAppContext());
        toast.setView(view);
        //参数说明：表示Toast的显示位置，x和y方向的偏移量
        if (gravity == Gravity.CENTER) {
            toast.setGravity(gravity, 0, 0);
        } else {
            toast.setGravity(gravity, 0, 35);
        }
        toast.setDuration(duration);
        toast.show();
        // Recorded after show, so the two-second check compares against the last toast actually
        // displayed.
        lastToastMessage = text;
        lastToastTime = System.currentTimeMillis();
    }
}
