/*
 * Screen that verifies a phone code and then registers an account with the name and password
 * passed in the intent. The first press of the cooldown button opens a code-entry dialog. Once a
 * full code is entered, the button is clicked again, and that second press starts the cooldown and
 * sends the code through AccountDelegate.verifyPhone. A separate register button sends the name,
 * password, typed code and device info to AccountDelegate.registerAccount, and on success returns
 * RESULT_OK to the caller.
 */
package com.solterix.spring.beta.biz.activity.v2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import app.common.AccountDelegate
import app.data.callback.ErrorCallback
import app.data.callback.ResponseCallback
import app.ui.activity.BaseNaviActivity
import app.ui.dialog.VerifyCodeDialog
import app.util.DeviceInfo
import app.util.StringUtils
import app.util.ToastUtils
import com.jyn.vcview.VerificationCodeView
import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo
import com.solterix.spring.beta.biz.view.CvCoolDownButton
import com.solterix.ypfree.R

class AcTokenVerify : BaseNaviActivity() {
    private var codeDialog: VerifyCodeDialog? = null
    private var cooldownButton: CvCoolDownButton? = null
    /**
     * Set true only after the dialog delivers a full code, so the next isClickBlocked lets the
     * press through; it is reset when the cooldown starts, so every later press asks for a code
     * again.
     */
    var dialogShown: Boolean = false
    /**
     * Code from the dialog, sent by verifyPhone; it is cleared only when the dialog is first
     * built.
     */
    var verifyCode: String = ""

    override fun getTitleText(): String {
        return getString(R.string.string_title_setting_verify_token)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        cooldownButton = findViewById<CvCoolDownButton>(R.id.btn_verify)
        cooldownButton?.setCooldownListener(object : CvCoolDownButton.CooldownListener {
            override fun onCooldownStart(button: CvCoolDownButton) {
                dialogShown = false
                AccountDelegate.verifyPhone(nameExtra, verifyCode, object : ResponseCallback<String>(String::class.java) {
                    override fun onFailure(e: Exception?, code: Int, msg: String?) {
                        // Failure cancels the cooldown so the button can be pressed again at once;
                        // a blank message shows no toast.
                        if (!StringUtils.isEmpty(msg)) {
                            ToastUtils.showText(this@AcTokenVerify, msg)
                        }
                        button.cancelCooldown()
                    }

                    override fun onResponse(response: String) {
                        if (!StringUtils.isEmpty(getMessage()))
                            ToastUtils.showText(this@AcTokenVerify, getMessage())
                    }
                })
            }

            override fun isClickBlocked(): Boolean {
                // On a first press the dialog is shown and the click is blocked; on the press that
                // comes from onComplete, dialogShown is true, so this returns false and lets the
                // cooldown run.
                if (!dialogShown) {
                    // The dialog and its listener are built once and reused; later presses only
                    // set the phone and show it again.
                    if (codeDialog == null) {
                        codeDialog = VerifyCodeDialog(this@AcTokenVerify)
                        verifyCode = ""
                        codeDialog!!.setCodeFinishListener(object : VerificationCodeView.OnCodeFinishListener {
                            override fun onComplete(view: View, content: String) {
                                verifyCode = content
                                dialogShown = true
                                codeDialog!!.dismiss()
                                cooldownButton!!.performClick()
                            }

                            override fun onTextChange(view: View, content: String) {}
                        })
                    }
                    // The !! assumes the activity was launched with a name extra, which launch
                    // always puts.
                    codeDialog!!.setPhone(nameExtra!!)
                    codeDialog!!.show()
                    return true
                }
                return false
            }
        })
        val editText = findViewById<View>(R.id.et_vercode) as EditText
        val loginButton = findViewById<View>(R.id.btn_reg)
        loginButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showLoading()
                val name = nameExtra
                val password = pwdExtra
                // The typed code is trimmed, while the name and password go on exactly as read
                // from the intent.
                val code = editText.text.toString().trim()
                val uploadedInfo = DeviceInfo.getDeviceInfo()
                AccountDelegate.registerAccount(name, password, code, uploadedInfo, object : ErrorCallback<BnAccountInfo>(BnAccountInfo::class.java) {
                    override fun onResponse(response: BnAccountInfo) {
                        super.onResponse(response)
                        loginButton.isEnabled = true
                        dismissLoading()
                        // RESULT_OK reaches the caller under request code 123, the code set in
                        // launch.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun onFailure(e: Exception, code: Int, msg: String) {
                        dismissLoading()
                        loginButton.isEnabled = true
                        if (!StringUtils.isEmpty(msg)) {
                            ToastUtils.showText(this@AcTokenVerify, msg)
                        }
                    }
                })
            }
        })
    }

    override fun getLayoutRes(): Int {
        return R.layout.ac_token_verify
    }

    /**
     * Both are read from the intent on every access, so they are null when the extras are absent.
     */
    private val nameExtra get() = intent.getStringExtra("name")
    private val pwdExtra get() = intent.getStringExtra("pwd")

    companion object {
        @JvmStatic
        fun start(activity: Activity, name:String, pwd:String) {
            launch(activity, name, pwd)
        }

        fun launch(act: Activity, name: String, pwd: String) {
            val intent = Intent(act, AcTokenVerify::class.java)
            intent.putExtra("name", name)
            intent.putExtra("pwd", pwd)
            act.startActivityForResult(intent, 123)
        }
    }
}
