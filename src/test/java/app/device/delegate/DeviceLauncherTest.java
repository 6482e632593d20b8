package app.device.delegate;

import static com.solterix.spring.beta.biz.activity.v2.AcV2HomeTest.lastToast;
import static com.solterix.spring.beta.biz.activity.v2.AcV2HomeTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.Gson;
import com.solterix.spring.beta.biz.activity.stream2.AcGameStreamCommon2;
import com.solterix.spring.beta.biz.activity.v2.AcV2Home;
import com.solterix.spring.beta.biz.activity.v2.AcV2HomeTest;
import com.solterix.spring.beta.biz.activity.v2.AcV2Pay;
import com.solterix.spring.beta.biz.activity.v2.AcV4ChooseGame;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;
import com.solterix.ypfree.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.cache.PrefsFactory;
import app.common.CloneAppDetector;
import app.ui.dialog.NoTimeDialog;
import standin.backend.Accounts;
import standin.backend.Devices;
import testing.BackendRule;

/** Launching and stopping devices, changing their game, and the checks before a launch. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLauncherTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @After
    public void notCloned() {
        CloneAppDetector.cached = null;
    }

    /** The app's record of a stand-in device, as the device list would bring it. */
    public static BnV2Device record(Devices.Device device) {
        return new Gson().fromJson(new Gson().toJson(device), BnV2Device.class);
    }

    private Devices.Device device(Accounts.Account account, int hours, boolean free) {
        Devices.Device device = backend.server.devices.add(account, hours, free);
        device.game = backend.server.games.byId("102");
        return device;
    }

    private static View card(AcV2Home home, int id) {
        return AcV2HomeTest.list(home).getRecyclerView().findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeCardLaunchesStopsAndChangesGame() {
        Accounts.Account account = backend.signIn("13800000011");
        PrefsFactory.settingPrefs().setWifiReminder(false);
        Devices.Device device = device(account, 3, true);
        AcV2Home home = AcV2HomeTest.openHome(device.device.my_device_id).get();

        // Start: the free device opens the stream screen, which starts it.
        int[] refreshed = {0};
        DeviceManager.addListener("DeviceLauncherTest", (opcode, devices) -> refreshed[0] += opcode == 3 ? 1 : 0);
        card(home, R.id.iv_device_free_start).performClick();
        Intent stream = started(home);
        assertEquals(AcGameStreamCommon2.class.getName(), stream.getComponent().getClassName());
        assertEquals(device.device.my_device_id, stream.getStringExtra("DEVID"));
        // The launch refreshes the row itself; its answer may tell of the device before it started.
        settle("the launch's refresh", () -> refreshed[0] > 0);
        DeviceManager.removeListener("DeviceLauncherTest");
        backend.server.devices.start(device);
        DeviceManager.refreshDevice(record(device));
        settle("the row online", () -> ((MdV2Device) AcV2HomeTest.list(home).getItems().get(0)).alive());
        // Its live screenshot is asked at most at the screen's size, width by height.
        assertTrue(((MdV2Device) AcV2HomeTest.list(home).getItems().get(0)).getScreenImageUrl(1080, 1920, null).contains("&vw=320&vh=480&"));

        // A running device can't change its game; once stopped it opens the game chooser.
        card(home, R.id.btn_change_game).performClick();
        assertNull(started(home));
        card(home, R.id.iv_device_free_start).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dg_v2_positive).performClick();
        settle("the device stopped", () -> device.server.begin_time == 0
                && !((MdV2Device) AcV2HomeTest.list(home).getItems().get(0)).alive());
        card(home, R.id.btn_change_game).performClick();
        Intent choose = started(home);
        assertEquals(AcV4ChooseGame.class.getName(), choose.getComponent().getClassName());
        assertEquals(device.device.my_device_id, choose.getStringExtra("DEVID"));
    }

    @Test
    public void checksBeforeALaunchStayInForce() {
        Accounts.Account account = backend.signIn("13800000012");
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        int[] started = {0};
        Runnable onStart = () -> started[0]++;

        // The first paid launch asks for the script protocol; agreeing needs the box ticked.
        DeviceLauncher.launchDevice(activity, null, record(device(account, 3, false)), 0, false, onStart);
        AlertDialog protocol = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) protocol.findViewById(R.id.check_user)).setChecked(true);
        protocol.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PrefsFactory.settingPrefs().isScriptRecommendTip());
        assertNull(started(activity));

        // No time left: the no-time prompt, no launch; its recharge opens the recharge screen.
        DeviceLauncher.launchDevice(activity, null, record(device(account, 0, false)), 0, false, onStart);
        NoTimeDialog noTime = (NoTimeDialog) ShadowDialog.getLatestDialog();
        assertNull(started(activity));
        noTime.findViewById(R.id.tv_dg_no_time_right).performClick();
        assertFalse(noTime.isShowing());
        Intent pay = started(activity);
        assertEquals(AcV2Pay.class.getName(), pay.getComponent().getClassName());
        assertEquals("device", pay.getStringExtra("entry"));

        // Off Wi-Fi: a warning first; going on opens the stream.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        DeviceLauncher.launchDevice(activity, null, record(device(account, 3, false)), 0, false, onStart);
        Dialog wifi = ShadowDialog.getLatestDialog();
        assertNull(started(activity));
        wifi.findViewById(R.id.dg_v2_positive).performClick();
        assertEquals(AcGameStreamCommon2.class.getName(), started(activity).getComponent().getClassName());
        assertEquals(1, started[0]);

        // A free device in a cloned app is refused.
        CloneAppDetector.cached = true;
        DeviceLauncher.launchDevice(activity, null, record(device(account, 3, true)), 0, false, onStart);
        assertEquals(activity.getString(R.string.string_caution_for_multi_apps_on_one_device), lastToast());
        assertNull(started(activity));
    }
}
