/*
 * A cancelable wallet withdrawal confirmation; tapping confirm only calls the listener's
 * onConfirm.
 */
package app.ui.dialog

import android.app.Activity
import android.view.View
import com.solterix.ypfree.R

class WithdrawConfirmDialog(context: Activity) : BaseDialog(context) {

    var listener: WithdrawConfirmListener? = null

    override fun getLayoutId(): Int {
        return R.layout.dg_wallet_withdraw_confirm
    }

    override fun onInitViews() {
        setCancelable(true)
        // Without a listener the tap does nothing, and the dialog is not dismissed here.
        findViewById<View>(R.id.button_confirm).setOnClickListener { v ->
            listener?.let {
                it.onConfirm()
            }
        }
    }

    interface  WithdrawConfirmListener{
        fun onConfirm()
    }

}
