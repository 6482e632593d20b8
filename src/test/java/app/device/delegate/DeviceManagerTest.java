package app.device.delegate;

import static app.device.delegate.DeviceLauncherTest.record;
import static com.solterix.spring.beta.biz.activity.v2.AcV2HomeTest.firstDeviceId;
import static com.solterix.spring.beta.biz.activity.v2.AcV2HomeTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solterix.spring.beta.biz.activity.v2.AcV2Home;
import com.solterix.spring.beta.biz.activity.v2.AcV2HomeTest;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.common.RequestCallback;
import standin.backend.Accounts;
import standin.backend.Devices;
import testing.BackendRule;

/** Fetching devices by id pages through the device list; the home list merges only the rows it shows. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void aDeviceOnALaterPageIsFetchedAndHomeKeepsItsOwnRow() {
        Accounts.Account account = backend.signIn("13800000061");
        Devices.Device first = backend.server.devices.add(account, 3, true);
        Devices.Device second = backend.server.devices.add(account, 3, false);
        AcV2Home home = AcV2HomeTest.openHome(first.device.my_device_id).get();

        // The second device (one a page: page 2) is known to the app, then starts elsewhere.
        DeviceManager.addDevice(record(second));
        backend.server.devices.start(second);
        List<BnV2Device> fetched = new ArrayList<>();
        DeviceManager.fetchDevices(new RequestCallback<List<BnV2Device>>() {
            @Override
            public void onSuccess(List<BnV2Device> devices) {
                fetched.addAll(devices);
            }

            @Override
            public void onFailure(Exception e, int code, String message) {
            }
        }, second.device.my_device_id);
        settle("the second device", () -> !fetched.isEmpty());
        assertEquals(second.device.my_device_id, fetched.get(0).getDeviceId());
        assertTrue(DeviceManager.getDeviceById(second.device.my_device_id).isOnline());

        // Home, which shows only the first device, takes the change without touching its row.
        settle("the change delivered", () -> true);
        assertEquals(first.device.my_device_id, firstDeviceId(home));
        assertFalse(((MdV2Device) AcV2HomeTest.list(home).getItems().get(0)).alive());
    }
}
