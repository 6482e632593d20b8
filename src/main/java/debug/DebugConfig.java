/*
 * Holds debug settings read from the private "CoreDebugger" shared preferences. One DebugConfig is
 * built eagerly when DebugConfigHolder is first loaded, and its DebugSettings reads the decode
 * timeout once, at construction. The beta-stream flag is instead read from the preferences on
 * every call.
 */
package debug;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.MainApp;

public class DebugConfig {
	public DebugSettings config = null;
	public DebugSettings getConfig() {
		return config;
	}
	public DebugConfig() {
		config = new DebugSettings();
	}

	public static DebugConfig get() {
		return DebugConfigHolder.getInstance();
	}

	public static class DebugSettings {
		public SharedPreferences preferences = null;

		public long decodeTimeoutUs;

		public DebugSettings() {
			// Runs inside DebugConfigHolder's static initializer, so the first get() call is what
			// reaches MainApp.requireInstance().
			preferences = MainApp.requireInstance().getSharedPreferences("CoreDebugger", Context.MODE_PRIVATE);
			decodeTimeoutUs = readDecodeTimeout();
		}

		public long getDecodeTimeoutUs() {
			return decodeTimeoutUs;
		}

		public long readDecodeTimeout() {
			// 5000 is used both when the preferences are missing and when the key is unset.
			long decodeTimeout = 5 * 1000;
			if (preferences != null) {
				decodeTimeout = preferences.getLong("stream_beta_decode_timeoutus", 5 * 1000);
			}
			return decodeTimeout;
		}

		public boolean isBetaStreamOn() {
			boolean ret = false;
			if (preferences != null) {
				ret = preferences.getBoolean("stream_beta_on", false);
			}

			return ret;

		}
	}

	public static class DebugConfigHolder {
		public static DebugConfig instance = new DebugConfig();
		public static DebugConfig getInstance() {
			return instance;
		}
	}

}
