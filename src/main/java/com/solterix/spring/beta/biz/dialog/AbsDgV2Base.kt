package com.solterix.spring.beta.biz.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import com.solterix.ypfree.R

/*
 * 标题 + 内容 + 按钮的对话框
 * The subclass view from createContentView goes between the message and the buttons. Title,
 * message and each button stay hidden until they are set.
 */
abstract class AbsDgV2Base(context: Context) : Dialog(context) {
    private var titleView: TextView? = null
    private var messageView: TextView? = null
    private var negativeButton: TextView? = null
    private var positiveButton: TextView? = null
    private var singleButton: TextView? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        initViews()
    }

    /**
     * Runs from the constructor, so a subclass's own fields are not set yet when it is called.
     */
    abstract fun createContentView(inflater: LayoutInflater): View?

    open fun initViews() {
        val inflater = LayoutInflater.from(context)
        val root = inflater.inflate(R.layout.dialog_v2_base, null)
        titleView = root.findViewById(R.id.dg_v2_title)
        messageView = root.findViewById(R.id.dg_v2_message)
        negativeButton = root.findViewById(R.id.dg_v2_negative)
        positiveButton = root.findViewById(R.id.dg_v2_positive)
        singleButton = root.findViewById(R.id.dg_v2_single)
        val content = createContentView(inflater)
        if (content != null) {
            root.findViewById<FrameLayout>(R.id.dg_v2_content)?.addView(content)
        }
        setContentView(root)
    }

    fun setTitle(title: String): AbsDgV2Base {
        titleView?.text = title
        titleView?.visibility = View.VISIBLE
        return this
    }

    fun setMessage(message: CharSequence): AbsDgV2Base {
        messageView?.text = message
        messageView?.visibility = View.VISIBLE
        return this
    }

    fun setNegativeButton(text: CharSequence, listener: DialogInterface.OnClickListener?): AbsDgV2Base {
        bindButton(negativeButton, text, listener, DialogInterface.BUTTON_NEGATIVE)
        return this
    }

    fun setPositiveButton(text: CharSequence, listener: DialogInterface.OnClickListener?): AbsDgV2Base {
        bindButton(positiveButton, text, listener, DialogInterface.BUTTON_POSITIVE)
        return this
    }

    /**
     * The one button of a dialog that only needs acknowledging.
     */
    fun setSingleButton(text: CharSequence, listener: DialogInterface.OnClickListener?): AbsDgV2Base {
        bindButton(singleButton, text, listener, DialogInterface.BUTTON_NEUTRAL)
        return this
    }

    /**
     * A button without listener just closes the dialog.
     */
    private fun bindButton(button: TextView?, text: CharSequence, listener: DialogInterface.OnClickListener?, which: Int) {
        if (button == null) return
        button.text = text
        button.visibility = View.VISIBLE
        button.setOnClickListener {
            if (listener != null) {
                listener.onClick(this, which)
            } else {
                dismiss()
            }
        }
    }
}
