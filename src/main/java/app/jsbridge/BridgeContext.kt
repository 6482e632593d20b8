package app.jsbridge

import android.app.Activity
import app.common.ResultCallback

interface BridgeContext {
  // get host activity
  val activity2: Activity?
  // js 代码执行入口
  fun evaluateJs(js: String, callback: ResultCallback<String>?)
}
