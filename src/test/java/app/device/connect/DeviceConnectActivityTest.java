package app.device.connect;

import static com.solterix.spring.beta.biz.activity.v2.AcV2HomeTest.lastToast;
import static com.solterix.spring.beta.biz.activity.v2.AcV2HomeTest.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.BackendRule.idleUntil;

import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.solterix.spring.beta.biz.activity.v2.AcV2Home;
import com.solterix.ypfree.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.shortcut.ShortcutHelper;
import standin.backend.Accounts;
import standin.backend.Devices;
import testing.BackendRule;
import testing.StreamRule;

/** Opening a device from its home-screen shortcut. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StreamRule.Surfaces.class)
public class DeviceConnectActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public StreamRule stream = new StreamRule();

    private Devices.Device device(Accounts.Account account, int hours) {
        Devices.Device device = backend.server.devices.add(account, hours, true);
        device.game = backend.server.games.byId("103");
        return device;
    }

    private static Intent shortcut(Devices.Device device) {
        return ShortcutHelper.buildShortcutIntent(RuntimeEnvironment.getApplication(), device.device.my_device_id, false);
    }

    @Test
    public void shortcutStartsItsDeviceForItsAccountOnly() {
        Accounts.Account account = backend.signIn("13800000041");
        Devices.Device device = device(account, 3);
        Devices.Device spent = device(account, 0);
        Intent open = shortcut(device);

        // The device is started and its stream set up.
        DeviceConnectActivity screen = Robolectric.buildActivity(DeviceConnectActivity.class, open).setup().get();
        settle("the device started", () -> device.server.begin_time > 0 && screen.hasDevice());

        // A device without time is not started: the screen says why.
        DeviceConnectActivity refused = Robolectric.buildActivity(DeviceConnectActivity.class, shortcut(spent)).setup().get();
        TextView reason = refused.findViewById(R.id.tv_failmsg);
        settle("the refusal", () -> reason.getText().toString().contains("时间不足"));
        assertEquals(0, spent.server.begin_time);

        // Under another account the shortcut leads home.
        backend.signIn("13800000042");
        DeviceConnectActivity other = Robolectric.buildActivity(DeviceConnectActivity.class, open).setup().get();
        assertEquals(AcV2Home.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertEquals("已切换帐号请重新添加到桌面!", lastToast());
    }

    @Test
    public void theShortcutOpensTheDevicesStream() {
        Intent open = shortcut(device(backend.signIn("13800000039"), 10));
        ActivityController<DeviceConnectActivity> controller = Robolectric.buildActivity(DeviceConnectActivity.class, open).setup();
        DeviceConnectActivity activity = controller.get();
        StreamRule.Surfaces.create(activity.<SurfaceView>findViewById(R.id.surface), 1280, 720);
        idleUntil("the first frame", () -> activity.findViewById(R.id.layout_gameload).getVisibility() == View.GONE);
        controller.pause().stop().destroy();
    }
}
