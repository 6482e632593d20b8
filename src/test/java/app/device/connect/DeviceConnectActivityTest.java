package app.device.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.BackendRule.idleUntil;

import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;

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
import standin.backend.Devices;
import testing.BackendRule;
import testing.StreamRule;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StreamRule.Surfaces.class)
public class DeviceConnectActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public StreamRule stream = new StreamRule();

    private Intent shortcutOfADevice() {
        Devices.Device device = backend.server.devices.add(backend.signIn("13800000039"), 10, false);
        device.game = backend.server.games.byId("103");
        return ShortcutHelper.buildShortcutIntent(RuntimeEnvironment.getApplication(), device.device.my_device_id, false);
    }

    @Test
    public void theShortcutOpensTheDevicesStream() {
        ActivityController<DeviceConnectActivity> controller = Robolectric.buildActivity(DeviceConnectActivity.class, shortcutOfADevice()).setup();
        DeviceConnectActivity activity = controller.get();
        StreamRule.Surfaces.create(activity.<SurfaceView>findViewById(R.id.surface), 1280, 720);
        idleUntil("the first frame", () -> activity.findViewById(R.id.layout_gameload).getVisibility() == View.GONE);
        controller.pause().stop().destroy();
    }

    @Test
    public void aShortcutOfAnotherAccountGoesHome() {
        Intent shortcut = shortcutOfADevice();
        backend.signIn("13800000049");
        DeviceConnectActivity activity = Robolectric.buildActivity(DeviceConnectActivity.class, shortcut).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(AcV2Home.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, stream.server.received.size());
    }
}
