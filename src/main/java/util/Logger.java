/*
 * Static logging front end. info, error and debug forward to the detailed methods with a null key
 * and a keyTime of zero. The detailed methods have empty bodies, so calls produce no output.
 */
package util;

import java.util.concurrent.ConcurrentHashMap;

public class Logger {
	private final static ConcurrentHashMap<String,String> mHashMap = new ConcurrentHashMap<String,String>();

	static public void info(String tag, String log) {
		logWithTag(tag, log, null, 0);
	}

	static public void error(String tag, String log, Exception e) {
		logErrorDetailed(tag, log, e, null, 0);
	}

	static public void debug(String tag, String log) {
		logDebugDetailed(tag, log, null, 0);
	}

	static public void logWithTag(String tag, String str, String key, long keyTime) {
	}

	static public void logErrorDetailed(String tag, String str, Exception e, String key, long keyTime) {
	}

	static public void logDebugDetailed(String tag, String str, String key, long keyTime) {
	}

}
