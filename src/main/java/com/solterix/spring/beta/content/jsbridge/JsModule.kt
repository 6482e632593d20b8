/*
 * Serves as the base for every bridge module: it holds the host, runs scripts through it and posts
 * work to the main thread.
 */
package com.solterix.spring.beta.content.jsbridge

import android.os.Handler
import android.os.Looper
import com.solterix.spring.beta.content.ResultCallback

abstract class JsModule(val host: WebHost) :JsNamed {

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread the
     * bridge call came from.
     */
    private val handler : Handler = Handler(Looper.getMainLooper())

    fun callJs(name: String, callback: ResultCallback<String>?=null) {
        host.evaluateJs(name, callback)
    }

    /**
     * Prints to standard output only; the webLog text is never run in the page.
     */
    fun webLog2(msg : String) {
        val msgCache = "webLog('webLog## -> $name: $msg')"
        println(msgCache)
    }

    fun runOnMainThread(run: Runnable) {
        handler.post(run)
    }
}
