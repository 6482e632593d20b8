package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.solterix.spring.beta.biz.activity.v2.AcV2Home;
import com.solterix.spring.beta.biz.activity.v2.AcV2Login;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ui.dialog.UpdateDialog;
import standin.backend.Accounts;
import testing.BackendRule;

/** The start-up's account refresh (auto-login, then account info) and update check on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountDelegateTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void startUpRefreshesTheAccountAndOffersTheUpdate() {
        Accounts.Account account = backend.signIn("13500000001");
        account.nickname = "小红";
        backend.server.accounts.offerUpdate(340, false);
        AcV2Home home = Robolectric.buildActivity(AcV2Home.class).setup().get();
        BackendRule.idleUntil("account info", () -> "小红".equals(AccountDelegate.getAccountInfo().getName()));
        assertEquals(account.token, AccountDelegate.getToken2());
        BackendRule.idleUntil("update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertFalse(home.isFinishing());
    }

    @Test
    public void expiredTokenAtStartUpLogsOut() {
        Accounts.Account account = backend.signIn("13500000002");
        backend.server.accounts.newToken(account);
        AcV2Home home = Robolectric.buildActivity(AcV2Home.class).setup().get();
        BackendRule.idleUntil("logged out", home::isFinishing);
        assertFalse(AccountDelegate.hasToken());
        assertEquals(AcV2Login.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
