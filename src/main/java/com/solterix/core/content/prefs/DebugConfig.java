/*
 * Exposes debug decode settings through a lazily created singleton: the holder class builds
 * DebugConfig on the first getInstance call, which creates one DecodeSettings that opens the
 * private CoreDebugger preferences, so CoreApplication must already be available at that moment.
 */
package com.solterix.core.content.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import com.solterix.core.app.CoreApplication;

/**
 * Used to obtain some debugging configurations like decoding time-out.
 * 
 */
public class DebugConfig {

    private DecodeSettings settings = new DecodeSettings();

    private DebugConfig() {
    }

    public static DebugConfig getInstance() {
        return InstanceHolder.instance;
    }

    public DecodeSettings getSettings() {
        return settings;
    }

    private static class InstanceHolder {
        private static DebugConfig instance = new DebugConfig();
    }

    public static class DecodeSettings {
        private SharedPreferences prefs = null;

        public DecodeSettings() {
            prefs = CoreApplication.getInstance().getSharedPreferences("CoreDebugger", Context.MODE_PRIVATE);
            // Snapshot taken once here; later preference changes show up only through
            // getDecodeTimeoutUs, never through getCachedTimeoutUs.
            timeoutUs = getDecodeTimeoutUs();
        }

        public long getDecodeTimeoutUs() {
            if (prefs == null) {
                return 5000;
            }
            // Falls back to 5000 when the key was never stored.
            return prefs.getLong("stream_beta_decode_timeoutus", 5000);
        }

        private long timeoutUs;

        public long getCachedTimeoutUs() {
            return timeoutUs;
        }
    }
}
