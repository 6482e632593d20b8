/*
 * Thin wrappers over android.util.Log that put a fixed marker in front of each message; info and
 * debug use the shared default tag, and the WithTag variants take one from the caller.
 */
package app.stream;

import android.util.Log;

public class StreamLog {

    private static final String LOG_TAG = "StreamPlayer";

    public static void info(String s) {
        infoWithTag(LOG_TAG, s);
    }

    public static void debug(String s) {
        debugWithTag(LOG_TAG, s);
    }

    /**
     * Behaves the same as debug.
     */
    public static void debugDefault(String s) {
        debugWithTag(LOG_TAG, s);
    }

    public static void infoWithTag(String tag, String msg) {
        Log.i(tag, "lt-->" + msg);
    }

    public static void debugWithTag(String tag, String msg) {
        Log.d(tag, "lt-->" + msg);
    }
}
