/*
 * Base for each bridge module: it holds the BridgeContext, sends script through its evaluateJs,
 * and posts work through a handler tied to the main looper.
 */
package app.jsbridge

import android.os.Handler
import android.os.Looper
import app.common.ResultCallback

abstract class BridgeModule(val context: BridgeContext) : ModuleNamed {

  protected val mainHandler = Handler(Looper.getMainLooper())

  // java 调用 js 函数
  fun callJs(name: String, callback: ResultCallback<String>? = null) {
    context.evaluateJs(name, callback)
  }

  fun log(msg: String) {
    // This only prints a line shaped like a webLog call to standard output, and nothing is
    // evaluated in the page.
    println("webLog('webLog## -> $moduleName: $msg')")
  }

  fun runOnMainThread(run: Runnable) {
    mainHandler.post(run)
  }

}
