/*
 * Message dialog with a toggleable check box, built on AbsDgV2Base, which supplies its content
 * through createContentView. bind sets the initial state and listener and reports that state once
 * immediately. Each tap then flips the state and reports it again. Every assignment to checked
 * redraws the check icon.
 */
package app.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.solterix.spring.beta.biz.dialog.AbsDgV2Base
import com.solterix.spring.beta.biz.view.CvDrawableText
import com.solterix.ypfree.R

class CheckBoxDialog(context: Context) : AbsDgV2Base(context) {
    private var messageView: TextView? = null
    private var checkBox: CvDrawableText? = null

    interface CheckListener {
        fun onCheckChanged(checked: Boolean)
    }

    private var listener: CheckListener? = null
    private var checked: Boolean = false
        set(value) {
            field = value
            //更新状态
            updateCheckIcon(value)
        }

    /**
     * Attaches the tap handler only if createContentView has already run, since checkBox is
     * otherwise null. Returns this for chaining.
     */
    fun bind(checked: Boolean, listener: CheckListener): CheckBoxDialog {
        this.checked = checked
        this.listener = listener
        notifyListener(this.checked)
        checkBox?.setOnClickListener {
            this.checked = !this.checked
            notifyListener(this.checked)
        }
        return this
    }

    fun setMessage(msg: String) {
        // Throws if called before createContentView has set the views; hideCheckBox behaves the
        // same way.
        messageView!!.text = msg
    }

    fun hideCheckBox() {
        checkBox!!.visibility = View.GONE
    }

    private fun updateCheckIcon(checked: Boolean) {
        checkBox?.setDrawableResource(if (checked) R.drawable.ic_check else R.drawable.ic_nocheck)
    }

    override fun createContentView(inflater: LayoutInflater): View? {
        val view = inflater.inflate(R.layout.view_dg_exit, null)
        messageView = view.findViewById(R.id.tv_msg)
        checkBox = view.findViewById(R.id.checkBox)
        return view
    }

    fun notifyListener(checked: Boolean) {
        // Sends the current checked field rather than its argument, and throws if no listener was
        // set through bind.
        listener!!.onCheckChanged(this.checked)
    }

}
