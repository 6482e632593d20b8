/*
 * Shows the account settings screen and refreshes it on every resume by fetching the account from
 * AccountDelegate and checking for an app upgrade. The fetched account then drives the toggles,
 * the bind-state labels and the update row. The two server-backed toggles (assistant script and
 * game push) disable themselves, call ScriptPushApi, and pass two Runnables to a callback chain.
 * That chain first refetches the account, and only after that re-enables the box and shows a
 * toast. A failure at any step re-enables the box and silently reverts it. Row clicks open the
 * binding, password, speed-test and logout flows, but only while a cached account with a token
 * exists.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.gson.Gson;
import com.solterix.spring.bean.ShortcutBean;
import com.solterix.spring.bean.ShortcutListBean;
import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo;
import com.solterix.spring.beta.biz.mdata.bean.BnV1Update;
import com.solterix.spring.beta.service.biz.UT;
import com.solterix.ypfree.R;

import app.api.ScriptPushApi;
import app.api.UpgradeApi;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.common.AccountDelegate;
import app.common.CheckBoxUtil;
import app.cache.PrefsFactory;
import app.env.Environment2;
import app.data.callback.ActionCallback;
import app.data.callback.ErrorCallback;
import app.ui.activity.BaseNaviActivity;
import app.ui.dialog.CheckBoxDialog;
import app.ui.dialog.SpeedTestDialog;
import app.ui.dialog.UpdateDialog;
import app.shortcut.ShortcutChecker;

import java.util.HashMap;

/*
*
* 设置界面：更新、绑定、推送、修改密码、退出帐号
*
* */
public class AcV2Setting extends BaseNaviActivity implements View.OnClickListener {
    /**
     * Holds the last shortcut list parsed by removeShortcuts.
     */
    public ShortcutListBean shortcutList;

    /**
     * Built in the constructor, so it is tied to the looper of the thread that creates the
     * activity; bindWechat posts its toasts through it from inside the ShareSDK listener.
     */
    public Handler handler4;

    public AcV2Setting() {
        handler4 = new Handler();
    }

    @Override
    public String getTitleText() {
        return getResources().getString(R.string.string_title_activity_setting_set);
    }

    @Override
    public void initViews(Bundle state) {
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ac_v2_setting;
    }

    @SuppressLint("SetTextI18n")
    public final void checkForUpdate() {
        // Captured before the async call so either branch can replace the row's click listener;
        // onFailure sets none, so the row keeps whatever listener an earlier resume installed, or
        // none at all.
        final View updateItem = findViewById(R.id.item_update_check);
        UpgradeApi.checkUpgrade(new ErrorCallback<BnV1Update>(BnV1Update.class) {
            @Override
            public void onResponse(BnV1Update data) {
                // With a newer version the marker appears and the label shows the remote name
                // (version_name 2.4.0 gives "v2.4.0"), and tapping opens UpdateDialog; otherwise
                // the label shows the installed version and tapping only shows a toast.
                if (data.hasNewVersion()) {
                    findViewById(R.id.update_symbol_new).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.app_new_version_text)).setText("v" + data.getVersion_name());
                    updateItem.setOnClickListener(view -> {
                        UT.MiscEvents.clickVersionUpdate();
                        UpdateDialog.createAndShow(AcV2Setting.this, data, true);
                    });
                } else {
                    ((TextView) findViewById(R.id.app_new_version_text)).setText("v" + Environment2.getVersionName());
                    updateItem.setOnClickListener(view -> {
                        ToastUtils.show(AcV2Setting.this, getResources().getString(R.string.string_toast_activity_setting_newversion));
                        UT.MiscEvents.clickVersionUpdate();
                    });
                }
            }

            @Override
            public void onFailure(Exception exp, int code, String msg) {
                ((TextView) findViewById(R.id.app_new_version_text)).setText("v" + Environment2.getVersionName());
                // The label still falls back to the installed version; a toast appears only when
                // the server supplied a message.
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils.show(AcV2Setting.this, msg);
                }
            }
        });
    }

    /**
     * Removes every home-screen shortcut recorded in the shortcut prefs, looked up by device name,
     * and is called during logout. It does nothing when the stored string is null, when Gson
     * returns null (as it does for empty JSON), or when the list is empty.
     */
    public final void removeShortcuts() {
        Gson gson = new Gson();
        String data = PrefsFactory.shortcutPrefs().getDeviceShortcut();
        if (data != null) {
            shortcutList = new ShortcutListBean();
            shortcutList = gson.fromJson(data, ShortcutListBean.class);
            if (shortcutList != null && shortcutList.getList().size() > 0) {
                for (int i = 0; i < shortcutList.getList().size(); i++) {
                    ShortcutChecker.removeShortcut(this, ((ShortcutBean) shortcutList.getList().get(i)).getDevice_name());
                }
            }
        }
    }

    /**
     * Builds the assistant toggle's callback. successAction re-enables the box and failureAction
     * reverts it; AccountActionCallback decides when each one runs.
     */
    public final ActionCallback newAccountCallback(Activity activity, String successMsg, Runnable successAction, Runnable failureAction) {
        return new AccountActionCallback(successAction, activity, successMsg, failureAction);
    }

    /**
     * Same as newAccountCallback, for the push toggle, except that switchedOff later selects which
     * analytics event is logged.
     */
    public final ActionCallback newToggleCallback(Activity activity, Boolean switchedOff, String successMsg, Runnable successAction, Runnable failureAction) {
        return new ToggleCallback(successAction, activity, successMsg, switchedOff, failureAction);
    }

    /**
     * Syncs the four check boxes, and when possible the bind labels, with the cached account.
     * withLoadedAccount is true only after a successful fetch. With false, or with no cached
     * account, the game-push box shows the cached flag but gets no listener, and the bind labels
     * are not touched.
     */
    @SuppressLint("SetTextI18n")
    public final void bindAccountSettings(boolean withLoadedAccount) {
        final BnAccountInfo account = AccountDelegate.getAccountInfo();

        final CheckBox preventSharkToQuit = findViewById(R.id.toggle_shake_quit);
        // Clearing the listener first stops setChecked from firing the handler during a rebind,
        // which would otherwise log events, write preferences or call the server. Every box below
        // follows this pattern.
        preventSharkToQuit.setOnCheckedChangeListener(null);
        // Local only: the state lives in the settings prefs, and each change also logs an open or
        // close event.
        preventSharkToQuit.setChecked(PrefsFactory.settingPrefs().isShakeCloseGameStream());
        preventSharkToQuit.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                UT.MiscEvents.openSharkExit();
            } else {
                UT.MiscEvents.closeSharkExit();
            }
            PrefsFactory.settingPrefs().setShakeCloseGameStream(isChecked);
        });

        final CheckBox notifyWechat = findViewById(R.id.toggle_notify_wechat);
        notifyWechat.setOnCheckedChangeListener(null);
        notifyWechat.setChecked(PrefsFactory.settingPrefs().isNotificationStatus());
        notifyWechat.setOnCheckedChangeListener((buttonView, isChecked) -> PrefsFactory.settingPrefs().setNotificationStatus(isChecked));

        final CheckBox supportByHelper = findViewById(R.id.toggle_game_assitant);
        supportByHelper.setOnCheckedChangeListener(null);
        // Server-backed: the state comes from the account, and it shows unchecked when no account
        // is cached.
        supportByHelper.setChecked(account != null && account.isAssistantAccessable());
        supportByHelper.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Stays disabled until the callback chain ends, so a second tap cannot start a
                // concurrent request.
                supportByHelper.setEnabled(false);
                final String successMsg = getString(isChecked
                        ? R.string.string_toast_content_v2ydevicedelegate_openhelp
                        : R.string.string_toast_content_v2ydevicedelegate_closehelp);
                // Runs only on failure and puts the box back: a tap that checked it restores
                // unchecked. The call hands CheckBoxUtil this listener.
                Runnable restoreAction = () -> CheckBoxUtil.setCheckedSilently(!isChecked, supportByHelper, this);
                Runnable enableAction = () -> supportByHelper.setEnabled(true);
                // The API receives the negation of the new state, while the toast text follows the
                // new state itself.
                ScriptPushApi.changeScript(!isChecked,
                        newAccountCallback(AcV2Setting.this, successMsg, enableAction, restoreAction));
            }
        });

        final CheckBox gamePush = findViewById(R.id.toggle_notify_game);
        gamePush.setOnCheckedChangeListener(null);
        gamePush.setChecked(account != null && account.isGamePush());
        // The push listener and the bind labels are set only with a freshly fetched, non-null
        // account. After a failed fetch the box still shows the cached flag, but tapping it
        // changes only the view.
        if (withLoadedAccount && account != null) {
            gamePush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    gamePush.setEnabled(false);
                    final String successMsg = getString(isChecked
                            ? R.string.string_toast_content_v2ydevicedelegate_openpush
                            : R.string.string_toast_content_v2ydevicedelegate_closepush);

                    // Kept so ToggleAccountCallback can choose the close or open analytics event
                    // after the refetch succeeds; for example, unchecking gives true, which leads
                    // to closeGameNotice.
                    final boolean switchedOff = !isChecked;
                    Runnable restoreAction = () -> CheckBoxUtil.setCheckedSilently(!isChecked, gamePush, this);
                    Runnable enableAction = () -> gamePush.setEnabled(true);
                    ScriptPushApi.changePush(!isChecked,
                            newToggleCallback(AcV2Setting.this, switchedOff, successMsg, enableAction, restoreAction));

                }
            });
            TextView wechatMsg = findViewById(R.id.text_wechat_bind_state);
            wechatMsg.setText(account.isWechatBinded() ? getResources().getString(R.string.string_txt_activity_setting_bind)
                    : getResources().getString(R.string.string_layout_text_activity_setting_nobind));
            // One colour marks bound and another marks unbound; the phone and Alipay rows below
            // use the same pair.
            wechatMsg.setTextColor(account.isWechatBinded() ? Color.parseColor("#007eff") : Color.parseColor("#e36c0a"));

            TextView phoneMsg = findViewById(R.id.text_phone_bind_state);
            TextView phoneNum = findViewById(R.id.tv_phonebindnum);
            phoneMsg.setText(account.isPhonenumBinded() ? getResources().getString(R.string.string_txt_activity_setting_bind)
                    : getResources().getString(R.string.string_txt_activity_setting_unbind));
            phoneMsg.setTextColor(account.isPhonenumBinded() ? Color.parseColor("#007eff") : Color.parseColor("#e36c0a"));
            // The number row is visible only when bound, but its text is set whenever a value
            // exists, so a hidden row can still hold it.
            phoneNum.setVisibility(account.isPhonenumBinded() ? View.VISIBLE : View.GONE);
            if (account.getMobile() != null) {
                phoneNum.setText(account.getMobile());
            }

            TextView alipayMsg = findViewById(R.id.text_alipay_bind_state);
            TextView alipayNum = findViewById(R.id.tv_alipaybindnum);
            alipayMsg.setText(account.isAlipayBind() ? getResources().getString(R.string.string_txt_activity_setting_bind)
                    : getResources().getString(R.string.string_txt_activity_setting_unbind));
            alipayMsg.setTextColor(account.isAlipayBind() ? Color.parseColor("#007eff") : Color.parseColor("#e36c0a"));
            alipayNum.setVisibility(account.isAlipayBind() ? View.VISIBLE : View.GONE);
            if (account.getAlipay_account() != null) {
                alipayNum.setText(account.getAlipay_account());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Without a cached account and token every click is ignored, including logout and the
        // speed test.
        BnAccountInfo account = AccountDelegate.getAccountInfo();
        if (account == null || account.getToken() == null)
            return;

        switch (v.getId()) {
            case R.id.button_setting_quit_account:
                AcV2Setting.this.showLogoutDialog();
                break;
            case R.id.speed_test:
                UT.MiscEvents.clickNetSpeed();
                // Choosing in the speed-test dialog returns RESULT_OK with the BACK_TO_DEVICE_LIST
                // extra and closes this screen for the caller to act on.
                new SpeedTestDialog(AcV2Setting.this, clicked -> {
                    Intent intent = new Intent();
                    intent.putExtra("BACK_TO_DEVICE_LIST", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }).show();
                break;
            case R.id.item_bind_phone:
                // Rows that are already bound do nothing on click; change password always opens.
                if (!account.isPhonenumBinded()) {
                    startActivity(new Intent(AcV2Setting.this, AcV2BindPhone.class));
                }
                break;
            case R.id.item_change_pwd:
                startActivity(new Intent(AcV2Setting.this, AcV2ChangePwd.class));
                break;
            case R.id.item_bind_wechat:
                if (!account.isWechatBinded()) {
                    bindWechat();
                }
                break;
            case R.id.item_bind_alipay:
                if (!account.isAlipayBind()) {
                    AcWalletAlipayAccount.launch(this, "0");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so bindings made on other screens, such as AcV2BindPhone, appear
        // when the user returns.
        loadAccountInfo();
        checkForUpdate();
    }

    public final void loadAccountInfo() {
        AccountDelegate.fetchAccountInfo(new ErrorCallback<BnAccountInfo>(BnAccountInfo.class) {
            @Override
            public void onResponse(BnAccountInfo data) {
                super.onResponse(data);
                // bindAccountSettings reads the account from AccountDelegate, not from data.
                bindAccountSettings(true);
            }

            @Override
            public void onFailure(Exception exp, int code, String msg) {
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils.show(AcV2Setting.this, msg);
                }
                // Even after a failure the boxes are rebound from the cache, with the
                // server-backed push listener left off.
                bindAccountSettings(false);
            }
        });
    }

    /**
     * Created lazily on first logout click and reused afterwards.
     */
    public CheckBoxDialog confirmDialog;

    public final void showLogoutDialog() {
        if (confirmDialog == null) {
            confirmDialog = new CheckBoxDialog(this);
            confirmDialog.setTitle("温馨提示");
            confirmDialog.setMessage("确定退出当前帐号");
            confirmDialog.hideCheckBox();
            confirmDialog.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
            // Order on confirm: dismiss, remove shortcuts, clear the account, open login,
            // broadcast the logout action, then finish this screen.
            confirmDialog.setPositiveButton("确定", (dialog, which) -> {
                dialog.dismiss();
                removeShortcuts();
                AccountDelegate.clearAccount();
                AcV2Login.launch(this, 1);
                sendBroadcast(new Intent("com.solterix.games.action.INTENT_ACTION_USER_LOG_OUT"));
                finish();
            });
        }
        // Prevents a second show while the dialog is already visible.
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * Uses two listeners: the ActionCallback handles the account-level bind result and reloads the
     * account on success, while the PlatformActionListener reacts to the ShareSDK authorization
     * step with toasts.
     */
    public final void bindWechat() {
        ActionCallback accountActionCallback = new ActionCallback() {
            @Override
            public void onSuccess() {
                ToastUtils.show(AcV2Setting.this, getResources().getString(R.string.string_toast_activity_setting_bindsuccess));
                loadAccountInfo();
            }

            @Override
            public void onFailure(Exception e, int code, String msg) {
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils.show(AcV2Setting.this, msg, 0);
                }
            }
        };
        AccountDelegate.authorizeWechat(accountActionCallback, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                // handler 持有主线程的 Looper
                if (action == 8) {
                    handler4.post(() -> ToastUtils.show(AcV2Setting.this, getResources().getString(R.string.string_toast_activity_setting_torightsuccess)));
                } else {
                    ToastUtils.show(AcV2Setting.this, getResources().getString(R.string.string_toast_activity_setting_torighterror));
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                // onError and onCancel show a toast only for action 8.
                if (action == 8) {
                    handler4.post(() -> ToastUtils.show(AcV2Setting.this, getResources().getString(R.string.string_toast_activity_setting_torighterror)));
                }
                throwable.printStackTrace();
            }


            @Override
            public void onCancel(Platform platform, int action) {
                if (action == 8) {
                    handler4.post(() -> ToastUtils.show(AcV2Setting.this, getResources().getString(R.string.string_toast_activity_setting_torightcancle)));
                }
            }
        });
    }

    /**
     * The assistant toggle's callback. On request success it refetches the account through
     * AccountInfoCallback, so the box is re-enabled and the success toast appears only after fresh
     * account data arrives.
     */
    private static class AccountActionCallback extends ActionCallback {
        final Activity activity;
        private final Runnable failureAction;
        final String message;
        private final Runnable successAction;

        public AccountActionCallback(Runnable successAction, Activity activity, String message, Runnable failureAction) {
            this.successAction = successAction;
            this.activity = activity;
            this.message = message;
            this.failureAction = failureAction;
        }

        @Override
        public void onSuccess() {
            AccountDelegate.fetchAccountInfo(new AccountInfoCallback(this, BnAccountInfo.class));
        }

        /**
         * Shared failure path for both the request and the refetch: shows the message, then
         * re-enables the box (successAction) and reverts it (failureAction), in that order.
         */
        void notifyFailure(String msg) {
            ToastUtils.show(activity, msg);
            if (successAction != null)
                successAction.run();
            if (failureAction != null)
                failureAction.run();
        }

        @Override
        public void onFailure(Exception exp, int code, String msg) {
            notifyFailure(msg);
        }

    }

    /**
     * Second stage of AccountActionCallback; it reads that callback's fields for the Runnables,
     * the activity and the success message.
     */
    private static class AccountInfoCallback extends ErrorCallback<BnAccountInfo> {
        private final AccountActionCallback actionCallback;

        public AccountInfoCallback(AccountActionCallback actionCallback, Class<BnAccountInfo> cls) {
            super(cls);
            this.actionCallback = actionCallback;
        }

        @Override
        public void onResponse(BnAccountInfo data) {
            // Success here only re-enables the box; the new checked state that the user set stays
            // as it is.
            if (actionCallback.successAction != null)
                actionCallback.successAction.run();
            ToastUtils.show(actionCallback.activity, actionCallback.message);
        }

        @Override
        public void onFailure(Exception e, int i, String s) {
            actionCallback.notifyFailure(s);
        }
    }

    /**
     * Same two-stage pattern as AccountActionCallback, for game push, with switchedOff carried
     * through to the refetch stage.
     */
    private static class ToggleCallback extends ActionCallback {
        private final Boolean switchedOff;
        private final Activity activity;
        private final Runnable failureAction;
        private final String message;
        private final Runnable successAction;

        public ToggleCallback(Runnable successAction, Activity activity, String message, Boolean switchedOff, Runnable failureAction) {
            this.successAction = successAction;
            this.activity = activity;
            this.message = message;
            this.switchedOff = switchedOff;
            this.failureAction = failureAction;
        }

        @Override
        public void onSuccess() {
            AccountDelegate.fetchAccountInfo(new ToggleAccountCallback(this, BnAccountInfo.class));
        }

        void notifyFailure(String msg) {
            ToastUtils.show(activity, msg);
            if (successAction != null)
                successAction.run();
            if (failureAction != null)
                failureAction.run();
        }

        @Override
        public void onFailure(Exception exp, int code, String msg) {
            notifyFailure(msg);
        }

    }

    private static class ToggleAccountCallback extends ErrorCallback<BnAccountInfo> {
        private final ToggleCallback toggleCallback;

        public ToggleAccountCallback(ToggleCallback toggleCallback, Class<BnAccountInfo> cls) {
            super(cls);
            this.toggleCallback = toggleCallback;
        }

        @Override
        public void onResponse(BnAccountInfo data) {
            if (toggleCallback.successAction != null)
                toggleCallback.successAction.run();
            ToastUtils.show(toggleCallback.activity, toggleCallback.message);
            // switchedOff is unboxed here; bindAccountSettings always passes it from a primitive
            // boolean.
            if (toggleCallback.switchedOff) {
                UT.MiscEvents.closeGameNotice();
            } else {
                UT.MiscEvents.openGameNotice();
            }
        }

        @Override
        public void onFailure(Exception e, int i, String s) {
            toggleCallback.notifyFailure(s);
        }
    }
}
