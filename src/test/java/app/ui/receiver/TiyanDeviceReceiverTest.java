package app.ui.receiver;

import static com.solterix.spring.beta.biz.activity.v2.AcV2HomeTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.solterix.spring.beta.biz.activity.v2.AcDgToRecharge;
import com.solterix.spring.beta.biz.activity.v2.AcV2Home;
import com.solterix.spring.beta.biz.activity.v2.AcV2HomeTest;
import com.solterix.spring.beta.biz.activity.v2.AcV2Pay;
import com.solterix.ypfree.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.Accounts;
import standin.backend.Devices;
import testing.BackendRule;

/** The trial-device reminder and the recharge prompt it opens. */
@RunWith(RobolectricTestRunner.class)
public class TiyanDeviceReceiverTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void trialReminderOpensTheRechargePrompt() {
        Accounts.Account account = backend.signIn("13800000051");
        Devices.Device trial = backend.server.devices.add(account, 2, false);
        trial.device.is_experience = true;
        AcV2Home home = AcV2HomeTest.openHome(trial.device.my_device_id).get();
        Application app = RuntimeEnvironment.getApplication();

        home.registerDeviceRemind();
        settle("the reminder", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(AcDgToRecharge.class.getName(), prompt.getComponent().getClassName());
        AcDgToRecharge dialog = Robolectric.buildActivity(AcDgToRecharge.class, prompt).setup().get();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_dg_to_recharge_content)).getText().toString().contains(trial.device.time_left));
        dialog.findViewById(R.id.tv_dg_to_recharge).performClick();
        assertEquals(AcV2Pay.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isFinishing());

    }
}
