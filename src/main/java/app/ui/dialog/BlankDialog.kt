/*
 * A dialog on AbsDgV2Base whose createContentView returns null, so it adds no views.
 */
package app.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.solterix.spring.beta.biz.dialog.AbsDgV2Base

/**
 * 空的Dialog, 内部不会有任何view
 */
class BlankDialog(context: Context) : AbsDgV2Base(context) {


    override fun createContentView(inflater: LayoutInflater): View? {
        return null
    }

    companion object {
        /**
         * Lets Java callers write BlankDialog.create(context) without the Companion qualifier.
         */
        @JvmStatic
        fun create(context: Context): BlankDialog {
            return BlankDialog(context)
        }
    }
}
