/*
 * Turns a button into a resend control with a cool-down: each accepted click starts the button's
 * counter of 60, which disables the button and writes the remaining count into its text until
 * onFinish re-enables it. A CooldownListener can veto a click before the counter starts and is
 * told once counting begins. Both constructors install the same click handler through super,
 * because the overridden setOnClickListener discards any listener passed from outside.
 */
package com.solterix.spring.beta.biz.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.Button
import com.solterix.spring.beta.content.CountdownTimer
import com.solterix.ypfree.AppContext
import com.solterix.ypfree.R

/**
 * 用来显示倒计时重发的pb
 */
class CvCoolDownButton : Button {
    companion object {
    }

    /**
     * isClickBlocked is checked on every click before the counter starts. onCooldownStart fires from
     * the counter's onStart, after the button is disabled.
     */
    interface CooldownListener {
        fun onCooldownStart(button: CvCoolDownButton)

        /** 返回 true 时拦截点击，不开始倒计时 */
        fun isClickBlocked(): Boolean {
            return false
        }
    }

    private var cooldownListener: CooldownListener? = null

    fun setCooldownListener(listener: CooldownListener?) {
        cooldownListener = listener
    }

    constructor(context: Context?) : super(context) {
        super.setOnClickListener {
            if (null != cooldownListener && cooldownListener!!.isClickBlocked()) {
                return@setOnClickListener
            }
            counter.start()
        }
    }

    constructor(context: Context?, attributes: AttributeSet) : super(context, attributes) {
        super.setOnClickListener {
            if (null != cooldownListener && cooldownListener!!.isClickBlocked()) {
                return@setOnClickListener
            }
            counter.start()
        }
    }

    /**
     * Only stops the counter; re-enabling the button and restoring the resend text happen in
     * onFinish alone.
     */
    fun cancelCooldown() {
        counter.cancel()
    }

    /**
     * Ignores the listener, so callers cannot replace the counter-starting handler from the
     * constructors; react to clicks through CooldownListener instead.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
    }

    @SuppressLint("SetTextI18n")
    private val counter: CoolDownCounter = CoolDownCounter(60)

    private inner class CoolDownCounter(duration: Int) : CountdownTimer(duration) {
        override fun onStart() {
            this@CvCoolDownButton.setEnabled(false)
            this@CvCoolDownButton.setTextColor(-15503425)
            // duration is the inherited CountdownTimer member, not the constructor parameter, so
            // this shows the starting count, e.g. 60.
            showRemainingSeconds(duration)
            if (null != cooldownListener) {
                cooldownListener!!.onCooldownStart(this@CvCoolDownButton)
            }
        }

        override fun onTick(i: Int) {
            showRemainingSeconds(i)
        }

        private fun showRemainingSeconds(i: Int) {
            // The text is the bare number followed by the sresend string, e.g. 42 then that
            // suffix.
            this@CvCoolDownButton.setText("" + i + AppContext.getInstance3().getResources().getString(R.string.string_text_view_cvcooldownbutton_sresend))
        }

        override fun onFinish() {
            this@CvCoolDownButton.setText(AppContext.getInstance3().getResources().getString(R.string.string_text_view_cvcooldownbutton_resend))
            this@CvCoolDownButton.setTextColor(Color.parseColor("#136FBF"))
            this@CvCoolDownButton.setEnabled(true)
        }
    }
}
