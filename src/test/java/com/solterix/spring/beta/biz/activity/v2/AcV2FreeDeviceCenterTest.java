package com.solterix.spring.beta.biz.activity.v2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.BackendRule.idleUntil;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.solterix.spring.beta.biz.activity.stream2.AcGameStreamCommon2;
import com.solterix.spring.beta.biz.fragment.v2.AbsFmV2RecyclerBase;
import com.solterix.spring.beta.biz.holder.v2.HdV2FreeDeviceCenterList;
import com.solterix.ypfree.R;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.core2.ToastApp;
import app.device.list.FreeDeviceCenterFragment;
import app.ui.dialog.CheckBoxDialog;
import app.ui.dialog.NoTimeDialog;
import app.ui.dialog.WxShareDialog;
import standin.backend.Accounts;
import standin.backend.Devices;
import standin.backend.Reply;
import standin.backend.Wallet;
import testing.BackendRule;

/** Free devices and sharing for free time. */
@RunWith(RobolectricTestRunner.class)
public class AcV2FreeDeviceCenterTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void tappingAGameSwitchesTheFreeDeviceToItAndLaunchesIt() {
        Accounts.Account account = backend.signIn("13800000031");
        Devices.Device free = backend.server.devices.add(account, 2, true);
        CountDownLatch listShown = new CountDownLatch(1); // the free device comes after the games
        backend.server.route("Ypaih/Free/UserDevice/Index", r -> listShown.await(10, TimeUnit.SECONDS) ? Reply.ok(List.of(free)) : null);
        AcV2FreeDeviceCenter center = Robolectric.buildActivity(AcV2FreeDeviceCenter.class).setup().get();
        AbsFmV2RecyclerBase games = (AbsFmV2RecyclerBase) center.getCurrentFragment();
        idleUntil("games", () -> games.getItems().size() == 4);
        // The rows made before the free device was fetched switch it too.
        listShown.countDown();
        idleUntil("the device", () -> ((FreeDeviceCenterFragment) games).device != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(free.device.my_device_id, ((HdV2FreeDeviceCenterList) games.getRecyclerView().getChildViewHolder(AcV2PayTest.row(games.getRecyclerView(), 2))).mDevice.getDeviceId());
        assertEquals("阴阳师", ((TextView) AcV2PayTest.row(games.getRecyclerView(), 2).findViewById(R.id.tv_home_page_list_name)).getText().toString());

        AcV2PayTest.row(games.getRecyclerView(), 2).performClick();
        // Not on Wi-Fi here: the warning's "enter" goes on.
        idleUntil("Wi-Fi warning", () -> ShadowDialog.getLatestDialog() instanceof CheckBoxDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dg_v2_positive).performClick();
        Intent stream = shadowOf(center).getNextStartedActivity();
        assertEquals(AcGameStreamCommon2.class.getName(), stream.getComponent().getClassName());
        assertEquals("102", free.game.game_id);

        // Out of free time: the server's refusal is shown in the no-time prompt.
        backend.server.devices.setHours(free, 0);
        AcV2PayTest.row(games.getRecyclerView(), 1).performClick();
        idleUntil("no-time prompt", () -> ShadowDialog.getLatestDialog() instanceof NoTimeDialog);
        assertEquals("免费时长已用完", ((NoTimeDialog) ShadowDialog.getLatestDialog()).descView.getText().toString());
        assertEquals("102", free.game.game_id);
    }

    @Test
    public void aCampaignIsSharedClaimedOnceSucceededAndItsHelpersChecked() {
        Accounts.Account account = backend.signIn("13800000032");
        Wallet.Campaign running = backend.server.wallet.startCampaign(account, backend.server.devices.add(account, 1, false));
        Devices.Device device = backend.server.devices.add(account, 1, false);
        Wallet.Campaign succeeded = backend.server.wallet.startCampaign(account, device);
        succeeded.status = "2";
        AcV2DeviceFreeOfCharge screen = Robolectric.buildActivity(AcV2DeviceFreeOfCharge.class).setup().get();
        AbsFmV2RecyclerBase list = (AbsFmV2RecyclerBase) screen.getCurrentFragment();
        idleUntil("campaigns", () -> list.getItems().size() == 2);

        // Share: the WeChat sheet; a completed share cuts the price once.
        AcV2PayTest.row(list.getRecyclerView(), 0).findViewById(R.id.btn_item_device_free_of_charge_continue_share).performClick();
        idleUntil("share sheet", () -> ShadowDialog.getLatestDialog() instanceof WxShareDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_dg_share_wx).performClick();
        idleUntil("bargain", () -> "1".equals(running.num));

        // Claim: a succeeded campaign's free time goes to its device.
        AcV2PayTest.row(list.getRecyclerView(), 1).findViewById(R.id.btn_item_device_free_of_charge_continue_share).performClick();
        idleUntil("claimed", () -> "领取成功，设备已增加24小时".equals(ToastApp.lastToastText));
        assertEquals("1", succeeded.status);
        assertEquals(25, device.time.hour);

        // Check: the helpers of the shared campaign.
        AcV2PayTest.row(list.getRecyclerView(), 0).findViewById(R.id.btn_item_device_free_of_charge_check_share).performClick();
        Intent check = shadowOf(screen).getNextStartedActivity();
        assertEquals(AcV2ShareForTimeInfo.class.getName(), check.getComponent().getClassName());
        AcV2ShareForTimeInfo info = Robolectric.buildActivity(AcV2ShareForTimeInfo.class, check).setup().get();
        AbsFmV2RecyclerBase helpers = (AbsFmV2RecyclerBase) info.getCurrentFragment();
        idleUntil("helpers", () -> helpers.getItems().size() >= 1);
        assertEquals(account.nickname, ((TextView) AcV2PayTest.row(helpers.getRecyclerView(), 0).findViewById(R.id.tv_share_for_time_info_title)).getText().toString());
    }
}
