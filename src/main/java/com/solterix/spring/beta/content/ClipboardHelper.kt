/*
 * Copies text to the system clipboard as plain text, then shows a toast when tips are given.
 */
package com.solterix.spring.beta.content

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.util.StringUtils
import app.util.ToastUtils
import com.solterix.ypfree.AppContext

/**
 * Helper to handle clipboard.
 */
object ClipboardHelper {

    @JvmStatic
    fun copyToClipboard(act: Activity, value: String, tips: String) {
        // The clipboard comes from the application context; the activity only hosts the toast.
        val clipboard = AppContext.getInstance3().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("text", value)
        clipboard.primaryClip = clip

        if (!StringUtils.isEmpty(tips)) {
            ToastUtils.show(act, tips)
        }
    }
}
