package com.mitevex.components.streamplayer.content;

import android.os.Build;

public class VersionGate {

    private static boolean supported;

    /**
     * True only on API 23 or later and with the supported flag set.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= 23 && supported;
    }
}
