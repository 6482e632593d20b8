package app.stream.tasklist;

import static org.junit.Assert.assertEquals;
import static testing.BackendRule.idleUntil;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.solterix.ypfree.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.backend.Accounts;
import standin.backend.Devices;
import testing.BackendRule;
import testing.StreamRule;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StreamRule.Surfaces.class)
public class DeviceActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public StreamRule stream = new StreamRule();

    @Test
    public void firstFrameHidesLoadingAndTouchReachesTheServer() {
        Accounts.Account account = backend.signIn("13800000009");
        Devices.Device device = backend.server.devices.add(account, 10, false);
        device.game = backend.server.games.byId("101");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceActivity.class)
                .putExtra("DEVID", device.device.my_device_id).putExtra("TESTDEVICE", false);
        ActivityController<DeviceActivity> controller = Robolectric.buildActivity(DeviceActivity.class, intent).setup();
        DeviceActivity activity = controller.get();
        StreamRule.Surfaces.create(activity.<SurfaceView>findViewById(R.id.surface_view), 1280, 720);

        idleUntil("the first frame", () -> activity.findViewById(R.id.layout_gameload).getVisibility() == View.GONE);
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 640, 360, 0));
        idleUntil("the touch packet", () -> !stream.server.received(0x0407).isEmpty());
        assertEquals(MotionEvent.ACTION_DOWN, stream.server.received(0x0407).get(0).intAt(0));
        controller.pause().stop().destroy();
    }
}
