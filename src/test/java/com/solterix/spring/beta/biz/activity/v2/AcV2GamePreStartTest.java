package com.solterix.spring.beta.biz.activity.v2;

import static com.solterix.spring.beta.biz.activity.v2.AcV2HomeTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;

import com.solterix.spring.beta.biz.view.CvDeviceScreenImage;
import com.solterix.ypfree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.device.list.DeviceLogFragment;
import app.device.list.SmartReminderFragment;
import app.device.list.TaskFragment;
import app.device.list.WebFragment;
import standin.backend.Accounts;
import standin.backend.Devices;
import testing.BackendRule;

/** The device panel: the live screen image, the tabs, the finish-offline switch and closing the device. */
@RunWith(RobolectricTestRunner.class)
public class AcV2GamePreStartTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /** The device hosts' HTTP services (screen image, WeChat unlock) are reached through the proxy setting, at the stand-in. */
    public static void proxyAt(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
    }

    public static void noProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
    }

    @Before
    public void proxy() {
        proxyAt(backend.server.port());
    }

    @After
    public void clearProxy() {
        noProxy();
    }

    /** Opens the panel from home, as the device card's "more" does. */
    private AcV2GamePreStart panel(Devices.Device device) {
        AcV2Home home = AcV2HomeTest.openHome(device.device.my_device_id).get();
        AcV2GamePreStart.start(home, device.device.my_device_id, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AcV2GamePreStartCompat.class.getName(), intent.getComponent().getClassName());
        AcV2GamePreStart panel = Robolectric.buildActivity(AcV2GamePreStartCompat.class, intent).setup().get();
        panel.onWindowFocusChanged(true);
        return panel;
    }

    @Test
    public void screenImageTabsSwitchAndClose() {
        Accounts.Account account = backend.signIn("13800000021");
        Devices.Device device = backend.server.devices.add(account, 3, true);
        device.game = backend.server.games.byId("101");
        backend.server.devices.start(device);
        backend.server.devices.log(device, "启动了游戏");
        AcV2GamePreStart panel = panel(device);

        CvDeviceScreenImage screen = panel.findViewById(R.id.img_screen);
        settle("the screen image", () -> screen.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) screen.getDrawable()).getBitmap().getWidth() > 100);
        settle("the task tab", () -> panel.getCurrentFragment() instanceof TaskFragment);

        // Finish offline: the switch is kept by the service.
        ((CheckBox) panel.findViewById(R.id.auto_finish_toggle)).setChecked(true);
        settle("finish offline on", () -> device.device.finish_offline == 0);

        panel.findViewById(R.id.button_right).performClick();
        DeviceLogFragment log = (DeviceLogFragment) panel.getCurrentFragment();
        settle("the log", () -> log.getItems().size() > 0);
        panel.findViewById(R.id.button_left).performClick();
        assertTrue(panel.getCurrentFragment() instanceof WebFragment);

        // Close the device: after confirming, it is stopped and the panel goes home.
        panel.findViewById(R.id.toolbar_action_button_right_txt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dg_v2_positive).performClick();
        settle("the device stopped", () -> device.server.begin_time == 0 && panel.isFinishing());
    }

    @Test
    public void gamesWithoutTasksShowTheirReminders() {
        Accounts.Account account = backend.signIn("13800000022");
        Devices.Device device = backend.server.devices.add(account, 3, true);
        device.game = backend.server.games.add("104", "原神", "com.miHoYo.Yuanshen");
        device.game.task_open = 0;
        Map<String, String> notice = new HashMap<>();
        notice.put("title", "版本更新");
        notice.put("intro", "今晚维护");
        backend.server.devices.notices.put("104", Collections.singletonList(notice));
        AcV2GamePreStart panel = panel(device);
        settle("the reminders", () -> panel.getCurrentFragment() instanceof SmartReminderFragment
                && ((SmartReminderFragment) panel.getCurrentFragment()).getItems().size() > 0);
    }
}
