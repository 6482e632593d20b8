/*
 * Shows a yes/no confirmation dialog built from fixed string resources and runs the caller's
 * action only when the positive button is pressed; the negative button just dismisses it.
 */
package com.solterix.spring.beta.content

import android.content.Context
import android.content.DialogInterface
import android.util.Log
import com.solterix.ypfree.R

object ConfirmDialogs {

    object ConfirmDialog {

        @JvmStatic
        fun showConfirm(ctx: Context, confirm: Runnable) {
            try {
                DialogBuilders.createBuilder(ctx)
                        .setMessage(ctx.resources.getString(R.string.string_dialog_content_ypalerts_tipmsg))
                        .setNegativeButton(ctx.resources.getString(R.string.string_dialog_content_ypalerts_tipno), DialogInterface.OnClickListener { di, _ ->
                            di.dismiss()
                        })
                        .setPositiveButton(ctx.resources.getString(R.string.string_dialog_content_ypalerts_tipyes), DialogInterface.OnClickListener { di, _ ->
                            di.dismiss()
                            // Runs after the dialog is dismissed, on the button click.
                            confirm.run()
                        })
                        .show()
            } catch (e: Exception) {
                // A failure while building or showing the dialog is logged and swallowed; the
                // caller gets no signal.
                Log.e("Exception", e.toString())
            }

        }
    }
}
