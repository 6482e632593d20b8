/*
 * Exit dialog with a message and a check view whose state goes to a listener. withCheckedListener
 * sets the initial state and reports it at once. After that, each click flips the state, swaps the
 * drawable and reports again.
 */
package com.solterix.spring.beta.biz.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.solterix.spring.beta.biz.view.CvDrawableText
import com.solterix.ypfree.R

/*
 * 退出对话框
 */
class ExitDialog(context: Context) : AbsDgV2Base(context) {
	// msg
	private var messageView: TextView? = null
	private var checkedListener: CheckedListener? = null
	private var checkBox: CvDrawableText? = null
	private var checked = false

	/**
	 * checkBox is assigned only in createContentView, so if that has not run yet, no click toggle
	 * is attached.
	 */
	public fun withCheckedListener(ckd: Boolean, checkedListener: CheckedListener): ExitDialog {
		applyChecked(ckd)
		this.checkedListener = checkedListener
		notifyChecked(checked)
		checkBox?.setOnClickListener {
			applyChecked(!checked)
			notifyChecked(checked)
		}
		return this
	}

	private fun applyChecked(value: Boolean) {
		checked = value
		updateDrawable(value)
	}

	// 总是通知当前的勾选状态
	public fun notifyChecked(value: Boolean) {
		// Sends the stored checked field and needs the listener from withCheckedListener to be set
		// first.
		checkedListener!!.onCheckedChanged(checked)
	}

	override fun createContentView(inflater: LayoutInflater): View {
		val view = inflater.inflate(R.layout.view_dg_exit, null)!!
		messageView = view.findViewById(R.id.tv_msg)
		checkBox = view.findViewById(R.id.checkBox)
		return view
	}

	public fun updateDrawable(value: Boolean) {
		checkBox?.setDrawableResource(if (value) R.drawable.ic_check else R.drawable.ic_nocheck)
	}

	public fun setMessage(msg: String) {
		messageView!!.text = msg
	}

	public fun hideCheckBox() {
		checkBox!!.visibility = View.GONE
	}

	interface CheckedListener {
		public fun onCheckedChanged(value: Boolean)
	}

	companion object

}
