/*
 * Drives a password-change form with a phone field, a new-password field, a code field and a
 * cooldown button that requests the code. A tap on the cooldown button is blocked until the phone
 * is present and the VerifyCodeDialog has been completed. Completing the dialog stores its content
 * in verifyCode, sets codeVerified and clicks the button again; that click starts the cooldown and
 * sends the request through AccountDelegate.changePassword. Submitting reads the new password and
 * code, disables the tapped button while AccountDelegate.bindAccount runs, re-enables it on either
 * outcome and closes the screen on success. Subclasses can change the title and whether the phone
 * is prefilled.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.jyn.vcview.VerificationCodeView;
import com.solterix.spring.beta.biz.view.CvCoolDownButton;
import com.solterix.ypfree.R;

import app.ui.activity.BaseNaviActivity;
import app.ui.dialog.VerifyCodeDialog;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.common.AccountDelegate;
import app.data.callback.ResponseCallback;
import app.data.callback.ActionCallback;

public class AcV2ChangePwd extends BaseNaviActivity implements View.OnClickListener {
    /**
     * Created on the first blocked tap and reused afterwards, so its completion listener is
     * attached only once.
     */
    public VerifyCodeDialog verifyDialog = null;
    /**
     * False at start; each tap on the eye control applies the view for the current value and then
     * flips it.
     */
    public boolean passwordHidden;
    public CvCoolDownButton cooldownButton;
    /**
     * Set when the dialog completes and cleared as soon as a cooldown starts, so each code request
     * needs one completed dialog.
     */
    public Boolean codeVerified = false;
    /**
     * Holds the dialog's content, which is sent with the code request; it is reset only when the
     * dialog is first created.
     */
    public String verifyCode = "";

    @Override
    public String getTitleText() {
        return getString(R.string.string_title_change_pwd);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ac_v2_change_pwd;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        fillPhoneNumber();
        initCooldownButton();
    }

    /**
     * Returns the phone field exactly as typed; callers check for empty themselves, and only the
     * submit path trims it.
     */
    public String getPhoneNumber2() {
        EditText editText = (EditText) findViewById(R.id.text_phone_number);
        return editText.getText().toString();
    }

    public void submitChange(final View view) {
        EditText newPwdEditTextView = (EditText) findViewById(R.id.edit_v2_change_pwd_new_pwd);
        final String newPwd = newPwdEditTextView.getText().toString();
        EditText codeEditTextView = (EditText) findViewById(R.id.edit_v2_get_change_pwd_vrify_code);
        final String code = codeEditTextView.getText().toString();

        // Checked before the button is touched, so empty input leaves it enabled.
        if(StringUtils.isAnyEmpty(newPwd, code)){
            ToastUtils.show(this, getResources().getString(R.string.string_toast_activity_changepwd_inputpwdandcode));
            return;
        }

        // The button stays disabled from here until a callback re-enables it, so a second tap
        // while a request is pending is ignored.
        if(!view.isEnabled()){
            return; // reduplicate click
        }

        view.setEnabled(false);

        String phone = getPhoneNumber2();
        // This exit comes after disabling, so it must re-enable the button itself.
        if(StringUtils.isEmpty(phone)){
            ToastUtils.show(this, getResources().getString(R.string.string_toast_activity_login_inputphone));
            view.setEnabled(true);
            return;
        }

        AccountDelegate.bindAccount(phone.trim(), newPwd, code, new ActionCallback() {
            @Override
            public void onFailure(Exception e, int statusCode, String tip) {
                super.onFailure(e, statusCode, tip);
                ToastUtils.show(AcV2ChangePwd.this, tip);
                // Re-enabled so the user can retry after reading the returned tip.
                view.setEnabled(true);
            }

            @Override
            public void onSuccess() {
                ToastUtils.show(AcV2ChangePwd.this, getResources().getString(R.string.string_toast_activity_changepwd_newpwd));
                view.setEnabled(true);
                AcV2ChangePwd.this.finish();
            }
        });
    }

    /**
     * Copies the account's mobile into the phone field and disables the field, so both the code
     * request and the submit use that number.
     */
    public void fillPhoneNumber(){
        EditText editText = (EditText) findViewById(R.id.text_phone_number);
        editText.setText(AccountDelegate.getAccountInfo().getMobile());
        findViewById(R.id.text_phone_number).setEnabled(false);
    }

    public void initCooldownButton(){
        cooldownButton = (CvCoolDownButton) findViewById(R.id.btn_verify);

        cooldownButton.setCooldownListener(new CvCoolDownButton.CooldownListener() {
            @Override
            public boolean isClickBlocked() {
                // Returning true stops the tap; the phone check runs first, so an empty phone
                // never opens the dialog.
                if(StringUtils.isEmpty(getPhoneNumber2())){
                    ToastUtils.show(AcV2ChangePwd.this, getResources().getString(R.string.string_toast_activity_login_inputphone));
                    return true;
                }

                // the verify dialog must be completed before a code is requested
                if(!codeVerified) {
                    if(verifyDialog==null){
                        verifyDialog = new VerifyCodeDialog(AcV2ChangePwd.this);
                        verifyCode = "";
                        verifyDialog.setCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
                            @Override
                            public void onTextChange(View view, String content) {

                            }

                            @Override
                            public void onComplete(View view, String content) {
                                Log.e("onComplete", content);
                                verifyCode = content;
                                codeVerified = true;
                                verifyDialog.dismiss();
                                // Repeats the tap with codeVerified now true, so this check
                                // returns false and the cooldown starts with the stored content.
                                cooldownButton.performClick();
                            }
                        });
                    }
                    // Set on every show, so the dialog gets the phone field's value at the time of
                    // the tap.
                    verifyDialog.setPhone(getPhoneNumber2());
                    verifyDialog.show();
                    return true;
                }
                return false;
            }

            @Override
            public void onCooldownStart(final CvCoolDownButton button) {
                // Cleared before the request so the next tap must go through the dialog again.
                codeVerified = false;
                AccountDelegate.changePassword(getPhoneNumber2(), verifyCode, new ResponseCallback<String>(String.class) {
                    @Override
                    public void onFailure(Exception e, int statusCode, String tip) {
                        ToastUtils.show(AcV2ChangePwd.this, StringUtils.orDefault(tip, getString(R.string.string_toast_activity_register_sendcodefail)));
                        // Stops the countdown so a failed request can be retried at once.
                        button.cancelCooldown();
                    }

                    @Override
                    public void onResponse(String textResult) {
                        ToastUtils.show(AcV2ChangePwd.this, getResources().getString(R.string.string_toast_activity_register_sendcodesuccess));
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.check_pwd:{
                EditText editText = (EditText) findViewById(R.id.edit_v2_change_pwd_new_pwd);
                ImageView ic_eye = (ImageView)findViewById(R.id.ic_eye);
                // Picks the icon and mode from the value before flipping it: from false the field
                // shows plain text with the open eye and the flag becomes true; the next tap masks
                // it with the closed eye and sets the flag back to false.
                int d = (passwordHidden ? R.drawable.ic_eye_close_dark : R.drawable.ic_eye_open_dark);
                ic_eye.setImageResource(d);
                editText.setTransformationMethod((passwordHidden ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance()));
                passwordHidden = !passwordHidden;
                editText.postInvalidate();
                // Puts the cursor after the last character once the display mode has changed, e.g.
                // at 6 for a six-character password.
                editText.setSelection(editText.getText().toString().length());
            }
            break;
            case R.id.button_v2_get_change_pwd_done:{
               // Passes the done button itself, so it is the view that stays disabled during the
               // request.
               submitChange(v);
            }
            break;
        }
    }
}
