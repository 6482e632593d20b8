/*
 * Reuses the change-password screen to bind a phone: the submit button logs in with the phone,
 * password and code, and the cooldown button requests a code for the phone. A press of the
 * cooldown button first goes through a VerifyCodeDialog. Completing the dialog marks codeVerified
 * and clicks the button again, and that press starts the cooldown and calls
 * AccountDelegate.changePassword. The phone number, verifyCode, codeVerified and cooldownButton
 * are inherited from AcV2ChangePwd.
 */
package com.solterix.spring.beta.biz.activity.v2

import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import app.common.AccountDelegate
import app.data.callback.ErrorCallback
import app.data.callback.ResponseCallback
import app.ui.dialog.VerifyCodeDialog
import app.util.StringUtils
import app.util.ToastUtils
import com.jyn.vcview.VerificationCodeView
import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo
import com.solterix.spring.beta.biz.view.CvCoolDownButton
import com.solterix.ypfree.R

class AcV2BindPhone : AcV2ChangePwd() {
    private var verifyDialog2: VerifyCodeDialog? = null
    override fun getTitleText(): String {
        return getString(R.string.string_title_bind_phone)
    }

    override fun submitChange(v: View) {
        val newPwd = findViewById<EditText>(R.id.edit_v2_change_pwd_new_pwd).text.toString()
        val verifyCode = findViewById<EditText>(R.id.edit_v2_get_change_pwd_vrify_code).text.toString()

        // Both fields must be non-empty before anything else happens; the button stays enabled in
        // that case.
        if (StringUtils.isAnyEmpty(verifyCode, newPwd)) {
            ToastUtils.showRes(this, R.string.string_toast_bind_phone_pwd_required)
            return
        }

        // A disabled button means a request is still in flight, so a second tap is ignored; every
        // path below enables the button again.
        if (!v.isEnabled) return

        v.isEnabled = false
        val phoneNumber: String = this.phoneNumber2
        if (StringUtils.isEmpty(phoneNumber)) {
            ToastUtils.showRes(this, R.string.string_toast_bind_phone_phonenum_required)
            v.isEnabled = true
            return
        }

        // Only the phone is trimmed; the password and code go as typed.
        AccountDelegate.loginAccount(phoneNumber.trim(), newPwd, verifyCode, object : ErrorCallback<BnAccountInfo>(BnAccountInfo::class.java) {
            override fun onResponse(response: BnAccountInfo) {
                ToastUtils.showRes(this@AcV2BindPhone, R.string.string_toast_bind_phone_sucees)
                v.isEnabled = true
                finish()
            }

            override fun onFailure(e: Exception, code: Int, msg: String) {
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils.showText(this@AcV2BindPhone, msg)
                }
                v.isEnabled = true
            }
        })
    }

    /**
     * Enables the phone field for editing and relabels the submit button for binding.
     */
    override fun fillPhoneNumber() {
        val phoneText = findViewById<View>(R.id.text_phone_number)
        phoneText.isEnabled = true
        val submitBtn = findViewById<Button>(R.id.button_v2_get_change_pwd_done)
        submitBtn.text = getString(R.string.string_button_bind_phone_confirm)
    }

    override fun initCooldownButton() {
        val button = findViewById<View>(R.id.btn_verify) as CvCoolDownButton
        cooldownButton = button
        cooldownButton?.setCooldownListener(object : CvCoolDownButton.CooldownListener {
            override fun onCooldownStart(button: CvCoolDownButton) {
                // Cleared at the start of each cooldown, so the next press opens the dialog again.
                codeVerified = false
                AccountDelegate.changePassword(phoneNumber2, verifyCode, object : ResponseCallback<String>(String::class.java) {
                    override fun onFailure(e: Exception, code: Int, msg: String) {
                        // Falls back to the send-failure string when msg is empty, and cancels the
                        // cooldown so the user can retry.
                        ToastUtils.showText(this@AcV2BindPhone, StringUtils.orDefault(msg, getString(R.string.string_toast_activity_register_sendcodefail)))
                        button.cancelCooldown()
                    }

                    override fun onResponse(s: String) {

                        ToastUtils.showText(this@AcV2BindPhone, resources.getString(R.string.string_toast_activity_register_sendcodesuccess))
                    }
                })
            }

            override fun isClickBlocked(): Boolean {
                // An empty phone number blocks the press before any dialog is shown.
                if (StringUtils.isEmpty(phoneNumber2)) {
                    ToastUtils.showText(this@AcV2BindPhone, resources.getString(R.string.string_toast_activity_login_inputphone))
                    return true
                }
                // When the code is not yet verified, the dialog is shown and the press is blocked;
                // the re-click from onComplete finds codeVerified true and returns false.
                if (!codeVerified) {
                    // The dialog is built once with its listener, and verifyCode is cleared only
                    // at that point; later presses just set the current phone and show it.
                    if (verifyDialog2 == null) {
                        verifyDialog2 = VerifyCodeDialog(this@AcV2BindPhone)
                        verifyCode = ""
                        verifyDialog2!!.setCodeFinishListener(object : VerificationCodeView.OnCodeFinishListener {
                            override fun onComplete(view: View, content: String) {
                                Log.e("onComplete", content)
                                verifyCode = content
                                codeVerified = true
                                verifyDialog2!!.dismiss()
                                cooldownButton.performClick()
                            }

                            override fun onTextChange(view: View, content: String) {}
                        })
                    }
                    verifyDialog2!!.setPhone(phoneNumber2)
                    verifyDialog2!!.show()
                    return true
                }
                return false
            }
        })
    }
}
