// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), an outside
// analytics service. Nothing is sent anywhere: each call is only recorded (see calls()), so the
// app's code runs as it would with the SDK present.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    public enum PageMode {
        LEGACY_AUTO
    }

    private static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    /** The calls made so far, oldest first, e.g. "onEvent share_main {result=ok}". */
    public static List<String> calls() {
        synchronized (CALLS) {
            return new ArrayList<>(CALLS);
        }
    }

    private static void record(String call) {
        CALLS.add(call);
    }

    public static void setPageCollectionMode(PageMode mode) {
        record("setPageCollectionMode " + mode);
    }

    public static void onResume(Context context) {
        record("onResume " + (context == null ? null : context.getClass().getName()));
    }

    public static void onPause(Context context) {
        record("onPause " + (context == null ? null : context.getClass().getName()));
    }

    public static void onPageStart(String page) {
        record("onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        record("onPageEnd " + page);
    }

    public static void onEvent(Context context, String eventId) {
        record("onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("onEvent " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        record("onEvent " + eventId + " " + attributes);
    }
}
