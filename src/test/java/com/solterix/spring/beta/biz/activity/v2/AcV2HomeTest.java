package com.solterix.spring.beta.biz.activity.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;
import com.solterix.ypfree.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.cache.PrefsFactory;
import app.device.list.DeviceListFragment2;
import app.free.fragment.FreeTaskFragment;
import app.ui.dialog.UpdateDialog;
import dialog.TaskDialog;
import standin.backend.Accounts;
import standin.backend.Devices;
import standin.backend.Reply;
import testing.BackendRule;

/** Home: the device row, the update offer, refresh, auto refresh, guides, free-time tasks, exit, and reloads on account changes. */
@RunWith(RobolectricTestRunner.class)
public class AcV2HomeTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /** The text of the latest toast (the app's toasts have their own view). */
    public static String lastToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : String.valueOf(((android.widget.TextView) toast.getView().findViewById(R.id.title_tv)).getText());
    }

    /** Runs the main looper, its clock going on (frames, timers), until the condition holds. */
    public static void settle(String what, BooleanSupplier condition) {
        BackendRule.idleUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** Opens home and waits until its list shows a row for the device ("null": the empty free row). */
    public static ActivityController<AcV2Home> openHome(String deviceId) {
        ActivityController<AcV2Home> home = Robolectric.buildActivity(AcV2Home.class).setup();
        settle("home's device row", () -> deviceId.equals(firstDeviceId(home.get())));
        return home;
    }

    public static DeviceListFragment2 list(AcV2Home home) {
        return home.guideFragment == null ? null : home.guideFragment.deviceListFragment;
    }

    public static String firstDeviceId(AcV2Home home) {
        DeviceListFragment2 list = list(home);
        if (list == null || list.getAdapter() == null || list.getItems().isEmpty()) return "";
        MdV2Device row = (MdV2Device) list.getItems().get(0);
        return String.valueOf(row.getDevice().getDeviceId());
    }

    private static void tap(View view, long at) {
        view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void refreshAutoRefreshGuidesTasksAndExit() {
        Accounts.Account account = backend.signIn("13800000002");
        Devices.Device device = backend.server.devices.add(account, 3, true);
        device.game = backend.server.games.byId("101");
        // The service has a newer version (played here): home offers it.
        backend.server.route("Ypaih/Free/CheckUpgrade", r -> Reply.ok(Collections.singletonMap("is_upgrade", 1)));
        AcV2Home home = openHome(device.device.my_device_id).get();
        settle("the update offer", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        // No ad to show: the banner stays empty. Scrolled into view, the buttons row opens the free-time tasks once.
        assertEquals(0, home.expressContainer.getChildCount());
        list(home).getRecyclerView().scrollToPosition(1);
        settle("the free-time tasks", () -> home.getSupportFragmentManager().findFragmentByTag(FreeTaskFragment.TAG) instanceof TaskDialog);
        TaskDialog tasks = (TaskDialog) home.getSupportFragmentManager().findFragmentByTag(FreeTaskFragment.TAG);
        settle("the task rows", () -> tasks.taskFragment != null && tasks.taskFragment.getItems().size() >= 3);
        tasks.dismiss();

        // The device starts elsewhere; a tap on the radar refreshes the row.
        backend.server.devices.start(device);
        View radar = home.guideFragment.radarView;
        tap(radar, SystemClock.uptimeMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle("the row online", () -> ((MdV2Device) list(home).getItems().get(0)).alive());
        // The tap also shows the refresh guide, once, in two steps.
        View guide = home.findViewById(R.id.view_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());

        // A double tap turns the automatic refresh on.
        assertFalse(PrefsFactory.corePrefs().isScreenImgUpdateInterval());
        long now = SystemClock.uptimeMillis();
        tap(radar, now);
        tap(radar, now + 100);
        assertTrue(PrefsFactory.corePrefs().isScreenImgUpdateInterval());
        assertTrue(list(home).refreshTimer.isEnabled());

        // Back once warns, twice leaves.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(home.getString(R.string.string_toast_activity_home_againexit), lastToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void reloadsAfterLogoutAndLogin() throws InterruptedException {
        Accounts.Account account = backend.signIn("13800000003");
        Devices.Device device = backend.server.devices.add(account, 3, true);
        ActivityController<AcV2Home> controller = openHome(device.device.my_device_id);
        AcV2Home home = controller.get();

        // Log out from the device card: the list comes back with the empty free-device row.
        Thread.sleep(300); // the list takes no second load within 200 ms of the last
        list(home).getRecyclerView().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dg_v2_positive).performClick();
        settle("the empty row", () -> "null".equals(firstDeviceId(home)));

        // Log in with another account (a new one: the service gives it its free device), back to home.
        Accounts.Account other = backend.signIn("13800000004");
        Thread.sleep(300);
        controller.pause().resume();
        settle("the new account's device", () -> !backend.server.devices.of(other).isEmpty()
                && backend.server.devices.of(other).get(0).device.my_device_id.equals(firstDeviceId(home)));
    }
}
