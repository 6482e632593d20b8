/*
 * Makes a window's status bar transparent or coloured depending on the API level, and ignores a
 * null window. On Lollipop and above the window draws the bar background itself. On KitKat it
 * falls back to the translucent-status flag, and below KitKat nothing changes.
 */
package app.common;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏工具类
 *
 */
@SuppressWarnings("unused")
public class StatusBarUtil {
    /**
     * 设置状态栏透明
     *
     * @param window 需要设置的窗口
     */
    public static void applyTransparentStatusBar(Window window) {
        if (window == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 状态栏透明
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content extend under the status bar while
            // the insets stay constant.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // 内容动态适应状态栏
            ViewGroup contentView = (ViewGroup) window.findViewById(android.R.id.content);
            if (contentView != null) {
                View mainContentView = contentView.getChildAt(0);
                if (mainContentView != null) {
                    // Turning off fitsSystemWindows on the first content child stops it from
                    // padding itself below the bar, and requestApplyInsets sends the insets again
                    // so the change takes effect.
                    mainContentView.setFitsSystemWindows(false);
                    android.support.v4.view.ViewCompat.requestApplyInsets(mainContentView);
                }
            }
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat cannot set a bar colour, so the translucent flag is used instead, and content
            // is likewise laid out under the bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            ViewGroup contentView = (ViewGroup) window.findViewById(android.R.id.content);
            if (contentView != null) {
                View mainContentView = contentView.getChildAt(0);
                if (mainContentView != null) {
                    mainContentView.setFitsSystemWindows(false);
                }
            }
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param color  颜色值（不是资源 id）
     * @param window 需要设置的窗口
     */
    public static void setColor(int color, Window window) {
        // A null window is ignored; below Lollipop the status bar has no colour.
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The translucent flag must be cleared, or the colour set next does not show.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }
}
