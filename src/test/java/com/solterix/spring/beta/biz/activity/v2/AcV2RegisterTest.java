package com.solterix.spring.beta.biz.activity.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.solterix.ypfree.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core2.ToastApp;
import app.util.DeviceInfo;
import standin.backend.Accounts;
import testing.BackendRule;

@RunWith(RobolectricTestRunner.class)
public class AcV2RegisterTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void getCodeSendsAnSmsCodeAndRegisterMakesTheAccount() {
        backend.server.accounts.create("13900000000", "taken1");
        AcV2Register register = Robolectric.buildActivity(AcV2Register.class).setup().get();
        ((EditText) register.findViewById(R.id.et_username)).setText("13900000000");
        ((EditText) register.findViewById(R.id.et_password)).setText("newpass1");
        register.findViewById(R.id.btn_verify).performClick();
        BackendRule.idleUntil("refusal", () -> "该手机号已注册".equals(ToastApp.lastToastText));
        BackendRule.idleUntil("button back", () -> register.findViewById(R.id.btn_verify).isEnabled());

        ((EditText) register.findViewById(R.id.et_username)).setText("13900000001");
        register.findViewById(R.id.btn_verify).performClick();
        BackendRule.idleUntil("SMS code", () -> backend.server.accounts.lastCode("13900000001") != null);
        ((EditText) register.findViewById(R.id.et_vercode)).setText(backend.server.accounts.lastCode("13900000001"));
        register.findViewById(R.id.btn_reg).performClick();
        BackendRule.idleUntil("registered", register::isFinishing);

        Accounts.Account account = backend.server.accounts.byMobile("13900000001");
        assertEquals("newpass1", account.password);
        assertTrue(account.devices.contains(DeviceInfo.getDeviceId()));
        assertNull(backend.server.accounts.lastCode("13900000001"));
    }
}
