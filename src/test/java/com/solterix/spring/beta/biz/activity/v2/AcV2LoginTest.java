package com.solterix.spring.beta.biz.activity.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solterix.ypfree.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.sharesdk.wechat.friends.Wechat;

import app.common.AccountDelegate;
import app.core2.ToastApp;
import app.util.ClickThrottle;
import app.util.DeviceInfo;
import standin.backend.Accounts;
import standin.backend.BackendServer;
import testing.BackendRule;

@RunWith(RobolectricTestRunner.class)
public class AcV2LoginTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /** Types the picture code the stand-in shows for this number into the open code dialog. */
    static void typePictureCode(BackendServer server, String mobile) {
        BackendRule.idleUntil("picture code", () -> server.accounts.captcha(mobile) != null);
        String code = server.accounts.captcha(mobile);
        ViewGroup boxes = ShadowDialog.getLatestDialog().findViewById(R.id.verificationcodeview);
        for (int i = 0; i < code.length(); i++) ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
    }

    static String lastToast() {
        return ToastApp.lastToastText;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void passwordLoginSavesTheAccountAndTellsReceivers() {
        Accounts.Account account = backend.server.accounts.create("13800000001", "pass01");
        account.nickname = "小明";
        List<String> heard = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction() + intent.getStringExtra("isLogin"));
            }
        };
        Context app = RuntimeEnvironment.getApplication();
        app.registerReceiver(receiver, new IntentFilter("com.solterix.games.action.USER_CHANGE"));
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("AcV2Home#"));

        AcV2Login login = Robolectric.buildActivity(AcV2Login.class).setup().get();
        login.findViewById(R.id.button_account_login_2).performClick();
        ToastApp.lastToastText = "";
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.string_toast_activity_login_inputphone), lastToast());
        type(login, R.id.et_username, "13800000001");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.string_edit_activity_register_inputpwd), lastToast());

        type(login, R.id.et_password, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        BackendRule.idleUntil("wrong password answer", () -> "密码错误".equals(lastToast()));
        assertFalse(AccountDelegate.isLoggedIn());

        type(login, R.id.et_password, "pass01");
        login.findViewById(R.id.btn_login).performClick();
        BackendRule.idleUntil("login", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(account.token, AccountDelegate.getToken2());
        assertEquals("小明", AccountDelegate.getAccountInfo().getName());
        BackendRule.idleUntil("broadcasts", () -> heard.size() == 2);
        assertTrue(heard.toString(), heard.contains("com.solterix.games.action.USER_CHANGEnull") && heard.contains("AcV2Home#loginsuccess"));
    }

    @Test
    public void smsLoginAsksForThePictureCodeFirst() {
        AcV2Login login = Robolectric.buildActivity(AcV2Login.class).setup().get();
        login.findViewById(R.id.button_verify_code_login_2).performClick();
        type(login, R.id.et_username, "13800000002");
        login.findViewById(R.id.button_vercode).performClick();
        typePictureCode(backend.server, "13800000002");
        BackendRule.idleUntil("SMS code", () -> backend.server.accounts.lastCode("13800000002") != null);
        assertFalse(login.findViewById(R.id.button_vercode).isEnabled());

        type(login, R.id.et_password, backend.server.accounts.lastCode("13800000002"));
        login.findViewById(R.id.btn_login).performClick();
        BackendRule.idleUntil("login", login::isFinishing);
        assertEquals("13800000002", AccountDelegate.getAccountInfo().getMobile());
        assertTrue(AccountDelegate.getAccountInfo().isNewUser());
    }

    @Test
    public void wechatLoginUsesTheGivenIdentityElseCancels() {
        AcV2Login login = Robolectric.buildActivity(AcV2Login.class).setup().get();
        login.findViewById(R.id.button_login_wechat_2).performClick();
        BackendRule.idleUntil("cancel", () -> login.getString(R.string.string_toast_activity_setting_torightcancle)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        Map<String, Object> user = new HashMap<>();
        user.put("openid", "o-1");
        user.put("unionid", "u-1");
        user.put("nickname", "微信用户");
        user.put("headimgurl", "");
        user.put("sex", "1");
        Wechat.setUserInfo(user);
        try {
            ClickThrottle.lastClickTime = 0;
            login.findViewById(R.id.button_login_wechat_2).performClick();
            BackendRule.idleUntil("login", login::isFinishing);
        } finally {
            Wechat.setUserInfo(null);
        }
        assertEquals("微信用户", AccountDelegate.getAccountInfo().getName());
        assertTrue(AccountDelegate.getAccountInfo().isWechatBinded());
        assertFalse(AccountDelegate.getAccountInfo().isPhonenumBinded());
    }

    @Test
    public void newDeviceIsVerifiedWithAnSmsCode() {
        Accounts.Account account = backend.server.accounts.create("13800000003", "pass03");
        account.devices.add("another phone");
        AcV2Login login = Robolectric.buildActivity(AcV2Login.class).setup().get();
        login.findViewById(R.id.button_account_login_2).performClick();
        type(login, R.id.et_username, "13800000003");
        type(login, R.id.et_password, "pass03");
        login.findViewById(R.id.btn_login).performClick();
        BackendRule.idleUntil("verify screen", () -> shadowOf(login).peekNextStartedActivityForResult() != null);
        assertFalse(AccountDelegate.isLoggedIn());
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(AcTokenVerify.class.getName(), intent.getComponent().getClassName());

        AcTokenVerify verify = Robolectric.buildActivity(AcTokenVerify.class, intent).setup().get();
        verify.findViewById(R.id.btn_verify).performClick();
        typePictureCode(backend.server, "13800000003");
        BackendRule.idleUntil("SMS code", () -> backend.server.accounts.lastCode("13800000003") != null);
        type(verify, R.id.et_vercode, backend.server.accounts.lastCode("13800000003"));
        verify.findViewById(R.id.btn_reg).performClick();
        BackendRule.idleUntil("verified", verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        assertEquals(account.token, AccountDelegate.getToken2());
        assertTrue(account.devices.contains(DeviceInfo.getDeviceId()));

        shadowOf(login).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }
}
