/*
 * Registers an account with a phone number, a password and a code requested through the cooldown
 * button, and changes the layout while the soft keyboard is open. The code button needs both phone
 * and password before it calls AccountDelegate.bindPhone. The register button checks the network,
 * each field and the agreement box, then doRegister calls AccountDelegate.requestSmsCode. The
 * saved phone and password are prefilled when the page opens.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.os.Bundle;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.spring.beta.biz.view.CvCoolDownButton;
import com.solterix.spring.beta.network.http.HEResultCode;
import com.solterix.spring.ui.view.InputMethodRelativeLayout;
import com.solterix.ypfree.AppContext;
import com.solterix.ypfree.R;

import app.util.ToastUtils;
import app.common.AccountDelegate;
import app.common.ResultCallback;
import app.data.callback.ResponseCallback;
import app.ui.activity.BaseNaviActivity;
import app.core2.ToastApp;
import app.util.DesCipher;
import app.util.DeviceInfo;
import app.util.NetworkUtil;

/**
 * Implements the size listener so that InputMethodRelativeLayout reports keyboard changes to
 * onKeyboardChanged.
 */
public class AcV2Register extends BaseNaviActivity
        implements View.OnClickListener, InputMethodRelativeLayout.OnSizeChangedListener {

    private EditText usernameEdit;
    private Button btn_reg;
    private EditText passwordEdit;
    private EditText vercodeEdit;
    private com.solterix.spring.beta.biz.view.CvCoolDownButton verifyCodeButton;

    /**
     * The vertical and horizontal logo layouts swap places, and the footer hides, while the
     * keyboard is shown.
     */
    private RelativeLayout logo_layout_v;
    private LinearLayout logo_layout_h;
    private LinearLayout footer;
    private InputMethodRelativeLayout loginpage;
    private boolean passwordVisible = false;


    @Override public String getTitleText() {return getResources().getString(R.string.string_title_activity_register_title);}
    @Override public int getLayoutRes() {return R.layout.ac_v2_register;}

    /**
     * Wires the keyboard listener and the code button, and prefills the phone and password from
     * preferences through DesCipher as the login page does.
     */
    @Override
    public void initViews(final Bundle savedInstanceState) {
        CheckBox mcheckuser = (CheckBox) findViewById(R.id.check_user);
        TextView userxieyi = (TextView) findViewById(R.id.userxieyi);
        btn_reg = (Button) findViewById(R.id.btn_reg);

        loginpage = (InputMethodRelativeLayout) findViewById(R.id.loginpage);
        loginpage.setOnSizeChangedListenner(this);
        logo_layout_v = (RelativeLayout) findViewById(R.id.login_logo_layout_v);
        logo_layout_h = (LinearLayout) findViewById(R.id.login_logo_layout_h);
        footer = (LinearLayout) findViewById(R.id.foot);
        verifyCodeButton = (CvCoolDownButton) findViewById(R.id.btn_verify);
        usernameEdit = (EditText) findViewById(R.id.et_username);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        vercodeEdit = (EditText) findViewById(R.id.et_vercode);



        usernameEdit.setText(AppContext.getInstance3().getPreference("account.account"));
        passwordEdit.setText(DesCipher.decryptDes("oschinaApp",
                AppContext.getInstance3().getPreference("account.pwd")));
        // Code requests are blocked until both phone and password are filled; the phone is checked
        // first, and the empty field gets an inline error and the focus.
        verifyCodeButton.setCooldownListener(new CvCoolDownButton.CooldownListener() {
            @Override
            public boolean isClickBlocked() {
                if (usernameEdit.length() == 0) {
                    usernameEdit.setError(getResources().getString(
                                R.string.string_edit_activity_register_inputname));
                    usernameEdit.requestFocus();
                    return true;
                }
                if (passwordEdit.length() == 0) {
                    passwordEdit.setError(getResources().getString(
                                R.string.string_edit_activity_register_inputpwd));
                    passwordEdit.requestFocus();
                    return true;
                }
                return false;
            }

            @Override
            public void onCooldownStart(CvCoolDownButton button) {
                // Sends the phone with an empty second argument. On failure the raw server message
                // is shown and the cooldown is cancelled so the user can ask again.
                AccountDelegate.bindPhone(getUsernameText(), "", new ResponseCallback<String>(String.class) {
                    @Override
                    public void onResponse(String response) {
                        ToastUtils.show(AcV2Register.this, getResources().getString(R.string.string_toast_activity_register_sendcodesuccess));
                    }

                    @Override
                    public void onFailure(Exception e, int errorNo, String msg) {
                        ToastUtils.show(AcV2Register.this, msg);
                        button.cancelCooldown();
                    }
                });
            }
        });
    }

    @Override
    public void onKeyboardChanged(boolean shown, int keyboardHeight, int screenHeight) {
        if(shown){//软键盘显示
            loginpage.setPadding(0, -10, 0, 0);
            footer.setVisibility(View.GONE);
            btn_reg.setVisibility(View.GONE);
            logo_layout_v.setVisibility(View.GONE);
            logo_layout_h.setVisibility(View.VISIBLE);

        }else{//软键盘隐藏
            loginpage.setPadding(0, 0, 0, 0);
            btn_reg.setVisibility(View.VISIBLE);
            footer.setVisibility(View.VISIBLE);
            logo_layout_v.setVisibility(View.VISIBLE);
            logo_layout_h.setVisibility(View.GONE);
        }
    }

    private String getPasswordText(){return this.passwordEdit.getText().toString();}
    private String getUsernameText(){return this.usernameEdit.getText().toString();}
    /**
     * Sends the phone, password, device id and trimmed code. On error HEResultCode.getMsg supplies
     * the text, with the register-failed string used when it returns null; on success a toast
     * shows and the page closes.
     */
    private void doRegister() {
        AccountDelegate.requestSmsCode(getUsernameText(), getPasswordText(),
                new DeviceInfo(this).getDeviceId(), vercodeEdit.getText().toString().trim(), new ResultCallback<String>() {
                    @Override
                    public void onError(Exception error) {
                        String e = HEResultCode.getMsg(error);
                        String errorText =  (e == null)? getResources().getString(R.string.string_toast_activity_register_registfail): e;
                        ToastUtils.show(AcV2Register.this, errorText);
                    }

                    @Override
                    public void onSuccess(String response) {
                        ToastUtils.show(AcV2Register.this, getResources().getString(R.string.string_toast_activity_register_registsuccess));
                        finish();
                    }
                });
    }
    /**
     * Returns true, after a toast, when there is no network, which tells the caller to stop.
     */
    private boolean checkNetwork() {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastApp.showPlainToast(getResources().getString(R.string.string_toast_activity_register_nonet));
            return true;
        }
        return false;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    public void onClick(View v) {
        // The network check runs before the switch, so with no network every click, including the
        // eye toggle and agreement links, only shows the no-network toast.
        if(checkNetwork()) {
            return;
        }
        switch (v.getId()) {
            // Checks run in the order phone, password, code, agreement box. Only the first failure
            // is reported, and doRegister runs only when all of them pass.
            case R.id.btn_reg:
                if (usernameEdit.length() == 0) {
                    usernameEdit.setError(getResources().getString(
                                R.string.string_edit_activity_register_inputname));
                    usernameEdit.requestFocus();
                } else if (passwordEdit.length() == 0) {
                    passwordEdit.setError(getResources().getString(
                                R.string.string_edit_activity_register_inputpwd));
                    passwordEdit.requestFocus();
                } else if (vercodeEdit.length() == 0) {
                    vercodeEdit.setError(getResources().getString(
                                R.string.string_edit_activity_register_inputcode));
                    vercodeEdit.requestFocus();
                } else if (!((CheckBox) findViewById(R.id.check_user)).isChecked()) {
                    ToastUtils.show(this, "请先阅读并同意服务协议和隐私政策");
                } else {
                    doRegister();
                }
                break;

            case R.id.userxieyi:
                AcV2UserProtocol.start(AcV2Register.this);
                break;
            case R.id.useryinsi:
                AcV2UserPrivacyAgreement.start(AcV2Register.this);
                break;
            // Toggles masking and moves the cursor to the end of the text after the transformation
            // changes.
            case R.id.lookpassword:
                if (passwordVisible == false) {
                    ((ImageView) findViewById(R.id.ic_eye)).setImageResource(R.drawable.ic_eye_open_light);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    ((ImageView) findViewById(R.id.ic_eye)).setImageResource(R.drawable.ic_eye_close_light);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                passwordVisible = !passwordVisible;
                passwordEdit.postInvalidate();
                Editable et_text = passwordEdit.getText();
                passwordEdit.setSelection(et_text.toString().length());
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
