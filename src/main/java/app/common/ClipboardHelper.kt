/*
 * Copies a string to the system clipboard as plain text, then shows a toast when a tip is given.
 */
package app.common

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.util.StringUtils as Cnv
import app.util.ToastUtils
import app.core2.ToastApp

object ClipboardHelper {
    @JvmStatic
    fun copyToClipboard(act: Activity, value: String, tips: String) {
        // The clipboard service comes from the application instance, and act is only used for the
        // toast.
        val cm = ToastApp.getInstance2().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("text", value)
        cm.setPrimaryClip(clip)
        if (!Cnv.isEmpty(tips)) {
            ToastUtils.show(act, tips)
        }
    }
}
