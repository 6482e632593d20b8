/*
 * Shows a yes/no alert built by DialogHelper. Its positive button runs the caller's callback, and
 * its negative button only dismisses.
 */
package app.common

import android.content.Context
import android.content.DialogInterface
import android.util.Log
import com.solterix.ypfree.R

class ConfirmDialog {
    companion object {
        fun showConfirmDialog(ctx: Context, confirm:Runnable) {
            // Any exception while building or showing the dialog is logged and swallowed, so the
            // caller gets no dialog and confirm never runs.
            try {
                val builder = DialogHelper.createAlertDialogBuilder(ctx)
                builder.setMessage(ctx.resources.getString(R.string.string_dialog_content_ypalerts_tipmsg))
                builder.setNegativeButton(ctx.resources.getString(R.string.string_dialog_content_ypalerts_tipno),
                    DismissListener
                )
                builder.setPositiveButton(ctx.resources.getString(R.string.string_dialog_content_ypalerts_tipyes),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, which: Int) {
                            // Dismisses before running confirm, so the dialog is already gone even
                            // if confirm throws.
                            di.dismiss()
                            confirm.run()
                        }
                    })
                builder.show()
            } catch (ex: java.lang.Exception) {
                Log.e("Exception", ex.toString())
            }
        }

        /**
         * One stateless listener is shared by every dialog's negative button.
         */
        object DismissListener : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                di.dismiss()
            }

        }
    }
}
