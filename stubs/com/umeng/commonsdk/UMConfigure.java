// Stand-in for the Umeng common SDK (com.umeng.commonsdk.UMConfigure), an outside analytics
// service. init() is only recorded (see calls()); nothing is sent anywhere.
package com.umeng.commonsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    /** The calls made so far, oldest first, e.g. "init channel=ypfree type=1". */
    public static List<String> calls() {
        synchronized (CALLS) {
            return new ArrayList<>(CALLS);
        }
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        CALLS.add("init channel=" + channel + " type=" + deviceType);
    }
}
