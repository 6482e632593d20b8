/*
 * Signs a user in by phone, with either a password or a verification code, or through WeChat
 * authorization, then announces the change and finishes. Phone logins go from onClick through
 * validateInput and submitLogin to AccountDelegate. The callback from getLoginCallback re-enables
 * the button and, on success, calls onLoginSuccess. WeChat logins start in startWechatAuth and go
 * to ShareSDK; its listener methods pass the profile to loginByWechat and post status toasts
 * through UIHandler to handleMessage. The submitting flag keeps WeChat attempts from overlapping,
 * and codeVerified puts each code request behind the verification dialog.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.jyn.vcview.VerificationCodeView;
import com.mob.MobSDK;
import com.mob.tools.utils.UIHandler;
import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo;
import com.solterix.spring.beta.biz.view.CvCoolDownButton;
import com.solterix.ypfree.AppContext;
import com.solterix.ypfree.R;

import app.util.StringUtils;
import app.util.ToastUtils;
import app.common.AccountDelegate;
import app.common.RequestCallback;
import app.data.callback.ErrorCallback;
import app.data.callback.ResponseCallback;
import app.ui.activity.BaseNaviActivity;
import app.ui.dialog.VerifyCodeDialog;
import app.core2.ToastApp;
import app.util.ClickThrottle;
import app.util.DesCipher;
import app.util.DeviceInfo;
import app.util.NetworkUtil;

import java.util.HashMap;

/**
 * One instance serves as the view click listener, the ShareSDK action listener and the UIHandler
 * callback, so the WeChat results and the toast messages they post all return here.
 */
public class AcV2Login extends BaseNaviActivity implements View.OnClickListener, PlatformActionListener,
        Handler.Callback {
    /**
     * Message codes for handleMessage; each one only selects which toast string to show.
     */
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_COMPLETE = 5;
    private static final int MSG_AUTH_IS_LOGINING = 2;

    private EditText usernameEdit;
    private EditText passwordEdit;
    private TextView vercodeButton;
    /**
     * Changed only in onClick, and updateLoginTypeViews is called after each change so the hint,
     * input type and visible buttons match the mode.
     */
    private LoginMode loginType = LoginMode.VCODE;
    public enum LoginMode {PSW, VCODE}
    /**
     * Set when the verification dialog completes and cleared as soon as the cooldown starts, so
     * every code request needs a fresh pass through the dialog.
     */
    private Boolean codeVerified = false;

    /**
     * Built on the first blocked code request and reused afterwards; verificationCode is cleared
     * only at that moment.
     */
    private VerifyCodeDialog verificationDialog;
    private String verificationCode = "";
    private boolean passwordVisible = false;
    private android.support.v4.content.LocalBroadcastManager pageRouter;
    private int loginAttempts = 0;
    private Context activityContext;
    /**
     * True from tryBeginSubmit until resetSubmitState; while it is set, further WeChat attempts
     * return at once.
     */
    private boolean submitting;


    /**
     * Opens the login page from the given activity, or from the application context through
     * launchInNewTask when it is null; tag travels as an extra that initViews reads with default
     * -1.
     */
    public static void launch(Activity activity, Integer tag) {
        if (activity != null) {
            Intent intent = new Intent(activity, AcV2Login.class);
            intent.putExtra("tag", tag);
            activity.startActivity(intent);

        } else {
            launchInNewTask(tag);
        }
    }

    /**
     * An application context has no task of its own, so Android requires FLAG_ACTIVITY_NEW_TASK to
     * start an activity from it.
     */
    public static void launchInNewTask(Integer tag) {
        Intent intent = new Intent(AppContext.getInstance3(), AcV2Login.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("tag", tag);
        AppContext.getInstance3().startActivity(intent);
    }
    /**
     * Uses request code 0 with the caller; with no caller it falls back to a plain new-task
     * launch, so no result can come back.
     */
    public static void launchForResult(Activity activity, Integer tag) {
        if (activity != null) {
            Intent intent = new Intent(activity, AcV2Login.class);
            intent.putExtra("tag", tag);
            activity.startActivityForResult(intent, 0);

        } else {
            launchInNewTask(tag);
        }
    }
    /**
     * Runs once WeChat has returned the user profile: shows loading, passes the profile to
     * loginByWechat on the UI thread, and posts a logging-in toast that names the platform.
     */
    private void notifyPlatformLogin(String platName, String userId, HashMap<String, Object> userInfo) {
        showLoading();
        loginAttempts++;
        if(userInfo != null) {
            runOnUiThread(() -> loginByWechat(userInfo));
        }

        // UIHandler delivers this to handleMessage, which uses msg.obj as the format argument of
        // the logging-in string.
        Message msg = new Message();
        msg.what = MSG_AUTH_IS_LOGINING;
        msg.obj = platName;
        UIHandler.sendMessage(msg, this);
    }
    /**
     * Returns true when the login must stop, after toasting the first problem found, checked in
     * order: no network, empty phone, then an empty second field, whose message depends on the
     * mode.
     */
    private boolean validateInput() {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastApp.showPlainToast(getResources().getString(R.string.string_toast_activity_register_nonet));
            return true;
        } else if (usernameEdit.length() == 0) {
            ToastUtils.show(this, getResources().getString(R.string.string_toast_activity_login_inputphone));
            return true;
        } else if (passwordEdit.length() == 0) {
            String errorText = loginType == LoginMode.PSW
                    ? getResources().getString(R.string.string_edit_activity_register_inputpwd)
                    : getResources().getString(R.string.string_edit_activity_register_inputcode);
            ToastUtils.show(this, errorText);
            return true;
        }
        return false;
    }
    /**
     * Entry point for the WeChat buttons; tryBeginSubmit refuses while an attempt is in flight,
     * and the cancel, error and login-result paths clear the flag through resetSubmitState.
     */
    private void startWechatAuth() {
        if (!tryBeginSubmit()) {
            return;
        }
        MobSDK.submitPolicyGrantResult(true, null);
        Platform wechatPlatform = ShareSDK.getPlatform(Wechat.NAME);
        // removeAccount drops any cached authorization, so showUser asks for the profile again;
        // the result comes back to onComplete, onError or onCancel on this listener.
        wechatPlatform.removeAccount(true);
        wechatPlatform.SSOSetting(false);
        wechatPlatform.setPlatformActionListener(this);
        wechatPlatform.showUser(null);
    }
    /**
     * Check-and-set guard: returns false if an attempt is already running, otherwise marks one as
     * running and shows the loading dialog.
     */
    private boolean tryBeginSubmit() {
        if (submitting) {
            return false;
        }
        submitting = true;
        showLoadingDialog(false);
        return true;
    }
    /**
     * Reads the WeChat profile keys nickname, sex, headimgurl, openid and unionid; String.valueOf
     * turns a missing key into the text "null" instead of throwing.
     */
    private void loginByWechat(HashMap<String, Object> context) {
        String nickname = String.valueOf(context.get("nickname"));
        String gender = String.valueOf(context.get("sex"));
        String headimgurl = String.valueOf(context.get("headimgurl"));
        String openId = String.valueOf(context.get("openid"));
        // Both outcomes end in resetSubmitState, so the flag set by tryBeginSubmit is cleared
        // whether the server accepts or rejects the account; a failure shows the server message
        // only when it is non-empty.
        AccountDelegate.loginWithWechatInfo(openId, nickname, headimgurl, gender, String.valueOf(context.get("unionid")),
                new RequestCallback<BnAccountInfo>() {
                    @Override
                    public void onSuccess(BnAccountInfo response) {
                        onLoginSuccess();
                        resetSubmitState();
                    }

                    @Override
                    public void onFailure(Exception error, int errCode, String errMsg) {
                        if (!StringUtils.isEmpty(errMsg)) {
                            ToastUtils.show(AcV2Login.this, errMsg);
                        }
                        resetSubmitState();
                    }
                });
    }
    /**
     * Ends a WeChat attempt by clearing the guard flag and hiding the loading view.
     */
    private void resetSubmitState() {
        submitting = false;
        dismissLoading();
    }
    /**
     * Builds the callback for phone logins. The captured button, mode and credentials are the
     * values from submit time, so later edits to the fields do not affect it.
     */
    private ErrorCallback<BnAccountInfo> getLoginCallback(final View loginButton, final LoginMode loginType,
                                                          final String username, final String password) {

        return new ErrorCallback<BnAccountInfo>(BnAccountInfo.class) {
            @Override
            public void onResponse(BnAccountInfo bnAccountInfo) {
                super.onResponse(bnAccountInfo);
                loginButton.setEnabled(true);
                dismissLoading();
                onLoginSuccess();
            }
            @Override
            public void onFailure(Exception e, int errorNo, String msg) {
                dismissLoading();
                loginButton.setEnabled(true);
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils.show(AcV2Login.this, msg);
                }
                // Error -1001 on a password login sends the user to AcTokenVerify with the same
                // phone and password; a code login only shows the message.
                if (loginType == LoginMode.PSW && errorNo == -1001) {
                    AcTokenVerify.start(AcV2Login.this, username, password);
                }
            }
        };
    }

    @Override
    public String getTitleText() {
        return getResources().getString(R.string.string_title_activity_login_login);
    }
    public String getUsernameText(){
        return usernameEdit.getText().toString();
    }
    /**
     * Syncs the form to loginType. In PSW the eye toggle shows, the switch label shows the
     * code-login string, the field takes masked text and the code button hides. In VCODE the eye
     * hides, the field takes digits only and the code button shows.
     */
    public void updateLoginTypeViews() {
        findViewById(R.id.lookpassword).setVisibility((loginType == LoginMode.PSW) ? View.VISIBLE : View.GONE);

        int titleTextResourse = (loginType == LoginMode.PSW)? R.string.string_txt_activity_login_logincode : R.string.string_txt_activity_login_loginpwd;

        ((TextView) findViewById(R.id.text_login_type_one)).setText(getResources().getString(titleTextResourse));

        int hintTextResourse = (loginType == LoginMode.PSW)?
                R.string.string_edit_activity_register_inputpwd : R.string.string_edit_activity_register_inputcode;
        passwordEdit.setHint(getResources().getString(hintTextResourse));
        passwordEdit.setInputType(loginType == LoginMode.PSW ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                :InputType.TYPE_CLASS_NUMBER );
        vercodeButton.setVisibility((loginType == LoginMode.PSW) ? View.GONE: View.VISIBLE);
    }
    /**
     * Binds the phone and second field, wires the code button, then prefills the saved
     * credentials.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        Intent mIntent = getIntent();
        int tag = mIntent.getIntExtra("tag", -1);
        usernameEdit = (EditText) findViewById(R.id.et_username);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        TextView bt_login_weixin = (TextView) findViewById(R.id.iv_wx_login);
        LinearLayout lo_login_weixin = (LinearLayout) findViewById(R.id.ll_wx_login);
        vercodeButton = findViewById(R.id.button_vercode);
        RelativeLayout logo_layout_v = findViewById(R.id.login_logo_layout_v);

        initHooks();
        setupVerificationCodeButton();
        // Assigned after the code button listener is installed, which works because the listener
        // reads it only when the button is clicked.
        activityContext = this;
        fillSavedAccount();

    }

    private final void initHooks() {
    }
    /**
     * Code request flow: the first click is blocked and opens VerifyCodeDialog for the entered
     * phone. Completing the dialog stores the code, sets codeVerified and clicks the button again,
     * which now passes and starts the cooldown. onCooldownStart then clears codeVerified and sends
     * the phone and code to AccountDelegate.updatePassword.
     */
    private void setupVerificationCodeButton() {
        CvCoolDownButton cooldownButton = findViewById(R.id.button_vercode);
        cooldownButton.setCooldownListener(new CvCoolDownButton.CooldownListener() {
            @Override
            public boolean isClickBlocked() {
                if (usernameEdit.length() == 0) {
                    ToastUtils.show(AcV2Login.this, getResources().getString(R.string.string_toast_activity_login_inputphone));
                    return true;
                }
                // The code dialog must be completed before a code is requested
                if (!codeVerified) {
                    // Created only once; later requests just refresh its phone before showing it
                    // again.
                    if (verificationDialog == null) {
                        verificationDialog = new VerifyCodeDialog(activityContext);
                        verificationCode = "";
                        verificationDialog.setCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
                            @Override
                            public void onTextChange(View view, String content) {
                            }

                            @Override
                            public void onComplete(View view, String content) {
                                Log.e("onComplete", content);
                                verificationCode = content;
                                codeVerified = true;
                                verificationDialog.dismiss();
                                // Clicks the cooldown button again so isClickBlocked runs a second
                                // time, now with codeVerified true.
                                cooldownButton.performClick();
                            }
                        });
                    }
                    verificationDialog.setPhone(getUsernameText());
                    verificationDialog.show();
                    return true;
                }
                return false;
            }

            @Override
            public void onCooldownStart(CvCoolDownButton button) {
                // Cleared first so the next request needs the dialog again, even if this one
                // fails.
                codeVerified = false;
                AccountDelegate.updatePassword(getUsernameText(), verificationCode, new ResponseCallback<String>(String.class) {
                    @Override
                    public void onResponse(String response) {
                        ToastUtils.show(AcV2Login.this, getResources().getString(R.string.string_toast_activity_register_sendcodesuccess));
                    }

                    @Override
                    public void onFailure(Exception e, int errorNo, String msg) {
                        ToastUtils.show(AcV2Login.this, StringUtils.orDefault(msg,
                                getString(R.string.string_toast_activity_register_sendcodefail)));
                        // Cancelling the cooldown lets the user ask again right after a failure;
                        // the toast uses the server message or, through StringUtils.orDefault, the
                        // send-failed string.
                        button.cancelCooldown();
                    }
                });
            }
        });
    }
    @Override
    public View createNaviBar() {
        return null;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ac_v2_login;
    }

    /**
     * Each case only shows a long system toast. Code 1 shows the same string as MSG_AUTH_COMPLETE,
     * unknown codes show nothing, and false is returned in every case.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_AUTH_IS_LOGINING: {
                String text = getResources().getString(R.string.string_toast_activity_login_islogining, msg.obj);
                ToastApp.showSystemToast(activityContext, text, Toast.LENGTH_LONG);
            }
            break;
            case MSG_AUTH_COMPLETE: {
                String text = getResources().getString(R.string.string_toast_activity_login_userisexist);
                ToastApp.showSystemToast(activityContext, text, Toast.LENGTH_LONG);
            }
            break;
            case MSG_AUTH_CANCEL: {
                String text = getResources().getString(R.string.string_toast_activity_setting_torightcancle);
                ToastApp.showSystemToast(activityContext, text, Toast.LENGTH_LONG);
            }
            break;
            case MSG_AUTH_ERROR: {
                String text = getResources().getString(R.string.string_toast_activity_setting_torighterror);
                ToastApp.showSystemToast(activityContext, text, Toast.LENGTH_LONG);
            }
            break;
            case 1: {
                String text = getResources().getString(R.string.string_toast_activity_login_userisexist);
                ToastApp.showSystemToast(activityContext, text, Toast.LENGTH_LONG);

            }
            break;
        }
        return false;
    }

    /**
     * A RESULT_OK answer to request code 123 counts as a finished login and closes this page the
     * same way a direct login does.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1000) {
            if (null == data) {
                return;
            }
        }
        if (resultCode == RESULT_OK && requestCode == 123) {
            onLoginSuccess();
        }
    }

    /**
     * Any cancel clears the WeChat guard; only a cancel during the user-info fetch shows the
     * cancel toast.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
        resetSubmitState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_login_wechat_2:
            case R.id.ll_wx_login:
                // Taps that ClickThrottle.isFastClick reports as too soon after the last one only
                // get a toast.
                if (ClickThrottle.isFastClick()) {
                    ToastApp.showToast(getResources().getString(R.string.string_toast_activity_login_clickfast));
                } else {
                    startWechatAuth();
                }
                break;
            case R.id.btn_login:
                // The button is disabled here and re-enabled by submitLogin on bad input or by the
                // login callback, so taps during a request are ignored.
                v.setEnabled(false);
                submitLogin(v);
                break;
            case R.id.iv_wx_login:
                if (ClickThrottle.isFastClick()) {
                    ToastApp.showToast(getResources().getString(R.string.string_toast_activity_login_clickfast));
                } else {
                    startWechatAuth();
                }
                break;
            case R.id.userxieyi:
                AcV2UserProtocol.start(AcV2Login.this);
                break;
            case R.id.useryinsi:
                AcV2UserPrivacyAgreement.start(AcV2Login.this);
                break;
            case R.id.reset_psw:
                startActivity(new Intent(AcV2Login.this, AcV2FindPassword.class));
                break;
            // Both mode buttons reveal the form container, hide the WeChat layout, and take the
            // mode from whichever button was tapped.
            case R.id.button_verify_code_login_2:
            case R.id.button_account_login_2:
                visibleByIds(R.id.login_container_v1);
                goneByIds(R.id.wechat_login_layout_v2);
                loginType = (v.getId() == R.id.button_verify_code_login_2)?
                        LoginMode.VCODE : LoginMode.PSW;
                updateLoginTypeViews();
                break;
            // Toggles masking; setSelection puts the cursor back at the end of the text after the
            // transformation changes.
            case R.id.lookpassword:
                if (!passwordVisible) {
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
            // Flips between password and code login.
            case R.id.text_login_type_one:
                loginType = (loginType == LoginMode.PSW)? LoginMode.VCODE: LoginMode.PSW;
                updateLoginTypeViews();
                break;
        }
    }

    /**
     * Only a user-info result goes on: it posts the complete toast and starts the server login
     * with the profile map.
     */
    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> context) {
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
            notifyPlatformLogin(plat.getName(), plat.getDb().getUserId(), context);
        }
    }

    @Override
    public void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }

    /**
     * Prints the stack trace and clears the WeChat guard; the error toast appears only for
     * user-info requests.
     */
    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        throwable.printStackTrace();
        resetSubmitState();
    }

    /**
     * Reads both fields once and calls the password or code login with the device info; in code
     * mode the second field holds the code.
     */
    private void submitLogin(final View loginButton) {
        if (validateInput()) {
            loginButton.setEnabled(true);
            return;
        }

        showLoading();
        final String username = usernameEdit.getText().toString();
        final String password = passwordEdit.getText().toString();
        if (loginType == LoginMode.PSW) {
            AccountDelegate.loginWithPassword(username, password,
                    DeviceInfo.getDeviceInfo(), getLoginCallback(loginButton, loginType, username, password));
        } else if (loginType == LoginMode.VCODE) {
            AccountDelegate.loginWithCode(username, password,
                    DeviceInfo.getDeviceInfo(), getLoginCallback(loginButton, loginType, username, password));
        }
    }

    /**
     * Reports the login to the caller and to the rest of the app: RESULT_OK with request-code
     * extra 0, two global user-change broadcasts, and a local broadcast on action AcV2Home# with
     * isLogin and back_where extras. The page then finishes.
     */
    private void onLoginSuccess() {
        Intent userChangeResult = new Intent();
        userChangeResult.putExtra("BUNDLE_KEY_REQUEST_CODE", 0);
        setResult(RESULT_OK, userChangeResult);
        sendBroadcast(new Intent("com.solterix.games.action.USER_CHANGE"));
        sendBroadcast(new Intent("com.solterix.games.action.USER_NAV_CHANGE"));
        // The LocalBroadcastManager is fetched on the first success and kept after that.
        if (pageRouter == null) {
            pageRouter = android.support.v4.content.LocalBroadcastManager.getInstance(this);
        }
        Intent intent = new Intent("AcV2Home#");
        intent.putExtra("isLogin", "loginsuccess");
        intent.putExtra("back_where", "device");
        pageRouter.sendBroadcast(intent);
        finish();

    }
    /**
     * Prefills the phone and the saved password, passed through DesCipher.decryptDes, from app
     * preferences, so both fields may already hold text when the page opens.
     */
    public void fillSavedAccount() {
        usernameEdit.setText(AppContext.getInstance3().getPreference("account.account"));
        passwordEdit.setText(DesCipher.decryptDes("oschinaApp", AppContext.getInstance3().getPreference("account.pwd")));
    }

}
