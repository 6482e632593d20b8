/*
 * Shows a cancelable dialog that confirms an Alipay payee's name, phone number and Alipay account.
 * Cancel dismisses the dialog. Confirm only calls the listener. bindData writes the three strings
 * into whichever text views are non-null and skips the rest.
 */
package app.ui.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.solterix.ypfree.R

class AlipayConfirmDialog(context: Activity) : BaseDialog(context) {
    private var nameView: TextView? = null
    private var phoneView: TextView? = null
    private var alipayView : TextView? = null
    /**
     * Confirm never dismisses the dialog itself, and with no listener set a confirm tap does
     * nothing.
     */
    var listener: AlipayConfirmListener? = null

    override fun getLayoutId(): Int {
        return R.layout.dg_wallet_alipay_confirm
    }

    override fun onInitViews() {
        setCancelable(true)
        findViewById<View>(R.id.button_cancel).setOnClickListener { v -> dismiss() }
        findViewById<View>(R.id.button_confirm).setOnClickListener { v ->
            listener?.let {
                it.onConfirm()
            }
        }
        nameView = findViewById(R.id.tv_namecontent)
        phoneView = findViewById(R.id.tv_phonenum)
        alipayView = findViewById(R.id.tv_alipaynum)
    }

    fun bindData(name:String,phonenum:String,alipaynum: String){
        nameView?.let {
            it.text = name
        }
        phoneView?.let {
            it.text  = phonenum
        }
        alipayView?.let {
            it.text = alipaynum
        }
    }

    interface  AlipayConfirmListener{
        fun onConfirm()
    }


}
