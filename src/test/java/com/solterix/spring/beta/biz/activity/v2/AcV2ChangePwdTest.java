package com.solterix.spring.beta.biz.activity.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.solterix.ypfree.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.AccountDelegate;
import standin.backend.Accounts;
import testing.BackendRule;

/** Find password, change password and bind phone: one screen, each with the picture and SMS codes. */
@RunWith(RobolectricTestRunner.class)
public class AcV2ChangePwdTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /** Gets an SMS code for the screen's number, then submits it with the new password. */
    private void submitWithCodes(AcV2ChangePwd screen, String mobile, String password) {
        screen.findViewById(R.id.btn_verify).performClick();
        AcV2LoginTest.typePictureCode(backend.server, mobile);
        BackendRule.idleUntil("SMS code", () -> backend.server.accounts.lastCode(mobile) != null);
        ((EditText) screen.findViewById(R.id.edit_v2_get_change_pwd_vrify_code)).setText(backend.server.accounts.lastCode(mobile));
        ((EditText) screen.findViewById(R.id.edit_v2_change_pwd_new_pwd)).setText(password);
        screen.findViewById(R.id.button_v2_get_change_pwd_done).performClick();
        BackendRule.idleUntil("done", screen::isFinishing);
    }

    private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void findPasswordFromLogin() {
        Accounts.Account account = backend.server.accounts.create("13700000001", "old001");
        AcV2Login login = Robolectric.buildActivity(AcV2Login.class).setup().get();
        AcV2FindPassword find = open(login, R.id.reset_psw, AcV2FindPassword.class);
        ((EditText) find.findViewById(R.id.text_phone_number)).setText("13700000001");
        submitWithCodes(find, "13700000001", "new001");
        assertEquals("new001", account.password);
    }

    @Test
    public void changePasswordFromSettingsKeepsTheSessionGoing() {
        Accounts.Account account = backend.signIn("13700000002");
        String oldToken = account.token;
        AcV2Setting setting = Robolectric.buildActivity(AcV2Setting.class).setup().get();
        AcV2ChangePwd change = open(setting, R.id.item_change_pwd, AcV2ChangePwd.class);
        assertEquals("13700000002", ((EditText) change.findViewById(R.id.text_phone_number)).getText().toString());
        assertFalse(change.findViewById(R.id.text_phone_number).isEnabled());
        submitWithCodes(change, "13700000002", "new002");
        assertEquals("new002", account.password);
        assertNotEquals(oldToken, account.token);
        assertEquals(account.token, AccountDelegate.getToken2());
    }

    @Test
    public void bindPhoneFromSettings() {
        Accounts.Account account = backend.signIn(null);
        AcV2Setting setting = Robolectric.buildActivity(AcV2Setting.class).setup().get();
        BackendRule.idleUntil("account info", () -> AccountDelegate.getAccountInfo().getName() != null);
        AcV2BindPhone bind = open(setting, R.id.item_bind_phone, AcV2BindPhone.class);
        ((EditText) bind.findViewById(R.id.text_phone_number)).setText("13700000003");
        submitWithCodes(bind, "13700000003", "pass03");
        assertEquals("13700000003", account.mobile);
        assertTrue(AccountDelegate.getAccountInfo().isPhonenumBinded());
        assertEquals("13700000003", AccountDelegate.getAccountInfo().getMobile());
    }
}
