/*
 * Thin wrappers over android.util.Log that prefix every message with "lt-->". The one-argument
 * methods use the tag StreamPlayer.
 */
package com.mitevex.plugin;

import android.util.Log;

public class Logger {
  public static void info(String info) {
    logInfo("StreamPlayer", info);
  }

  public static void debug(String info) {
    logDebug("StreamPlayer", info);
  }

  public static void debugCopy(String content) {
    // Produces the same output as debug.
    logDebug("StreamPlayer", content);
  }

  public static void logInfo(String title, String msg) {
    Log.i(title, "lt-->" + msg);
  }

  public static void logDebug(String title, String msg) {
    Log.d(title, "lt-->" + msg);
  }
}
