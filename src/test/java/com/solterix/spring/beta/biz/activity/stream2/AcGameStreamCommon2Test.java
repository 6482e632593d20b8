package com.solterix.spring.beta.biz.activity.stream2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.BackendRule.idleUntil;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solterix.spring.beta.biz.activity.v2.AcV2Pay;
import com.solterix.ypfree.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import standin.backend.Accounts;
import standin.backend.Devices;
import testing.BackendRule;
import testing.StreamRule;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StreamRule.Surfaces.class)
public class AcGameStreamCommon2Test {

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public StreamRule stream = new StreamRule();

    private Devices.Device device(int hours) {
        Accounts.Account account = backend.signIn("13800000029");
        Devices.Device device = backend.server.devices.add(account, hours, false);
        device.game = backend.server.games.byId("102");
        return device;
    }

    /** Opens the device's stream as DeviceDelegate does, with the surface up. */
    private ActivityController<AcGameStreamCommon2> open(Devices.Device device) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcGameStreamCommon2.class)
                .putExtra("DEVID", device.device.my_device_id).putExtra("TESTDEVICE", false);
        ActivityController<AcGameStreamCommon2> controller = Robolectric.buildActivity(AcGameStreamCommon2.class, intent).setup();
        StreamRule.Surfaces.create(controller.get().<SurfaceView>findViewById(R.id.surface), 1280, 720);
        return controller;
    }

    @Test
    public void firstFrameHidesLoadingAndTypedTextReachesTheServer() {
        Devices.Device device = device(10);
        device.device.is_experience = true;
        ActivityController<AcGameStreamCommon2> controller = open(device);
        AcGameStreamCommon2 activity = controller.get();
        idleUntil("the first frame", () -> activity.findViewById(R.id.layout_gameload).getVisibility() == View.GONE);
        assertEquals(AcGameStreamPlayer2.Status.TIYAN, activity.getStatus());

        stream.server.showKeyboard(device.server.server_port);
        idleUntil("the keyboard", () -> activity.findViewById(R.id.keyboardMask).getVisibility() == View.VISIBLE);
        activity.<EditText>findViewById(R.id.editText).getText().append("你好");
        idleUntil("the text packet", () -> !stream.server.received(0x0610).isEmpty());
        assertEquals("你好", stream.server.received(0x0610).get(0).text());
        controller.pause().stop().destroy();
    }

    @Test
    public void unmutingOnTheSettingsPageReconnectsWithSound() {
        AtomicInteger played = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
        Devices.Device device = device(10);
        device.game.voice_flag = 3;
        ActivityController<AcGameStreamCommon2> controller = open(device);
        AcGameStreamCommon2 activity = controller.get();
        idleUntil("the first frame", () -> activity.findViewById(R.id.layout_gameload).getVisibility() == View.GONE);
        assertEquals(0, stream.server.received(0x0801).size());

        activity.getFloatingButton().performClick();
        activity.findViewById(R.id.btn_task_bar_v_more).performClick();
        idleUntil("the settings page", () -> activity.findViewById(R.id.mute_checkbox) != null);
        activity.findViewById(R.id.mute_checkbox).performClick();
        idleUntil("sound", () -> played.get() > 0);
        assertEquals(44100, stream.server.received(0x0801).get(0).intAt(6));
        controller.pause().stop().destroy();
    }

    @Test
    public void theFreeDeviceBannersRechargeOpensTheRechargeScreen() {
        Devices.Device device = device(10);
        device.device.free_device = 1;
        ActivityController<AcGameStreamCommon2> controller = open(device);
        AcGameStreamCommon2 activity = controller.get();
        idleUntil("the first frame", () -> activity.findViewById(R.id.layout_gameload).getVisibility() == View.GONE);
        // the first viewing's tip turns into the device's, with its recharge, after 5 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ArrayList<View> recharge = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(recharge, activity.getString(R.string.to_recharge), View.FIND_VIEWS_WITH_TEXT);
        recharge.get(0).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(AcV2Pay.class.getName(), pay.getComponent().getClassName());
        assertEquals("device", pay.getStringExtra("entry"));
        controller.pause().stop().destroy();
    }

    @Test
    public void aDeviceWithoutTimeShowsTheRefusal() {
        ActivityController<AcGameStreamCommon2> controller = open(device(0));
        AcGameStreamCommon2 activity = controller.get();
        // the refusal shows a second after the answer: the main looper's clock is moved on
        idleUntil("the refusal", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE;
        });
        assertEquals("设备剩余时间不足，请充值后再启动", activity.<TextView>findViewById(R.id.tv_failmsg).getText().toString());
        controller.pause().stop().destroy();
    }
}
