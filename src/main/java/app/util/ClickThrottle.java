/*
 * Reports whether a click comes within 500 ms of the last accepted click; a rejected click does
 * not reset that time.
 */
package app.util;

/**
 * 主要用于限制快速点击
 *
 */
public class ClickThrottle {

    public static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) return true;
        lastClickTime = time;
        return false;
    }
}
