package app.ui.dialog;

import static app.device.delegate.DeviceLauncherTest.record;
import static com.solterix.spring.beta.biz.activity.v2.AcV2HomeTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solterix.spring.beta.biz.activity.stream2.AcGameStreamCommon2;
import com.solterix.spring.beta.biz.activity.v2.AcV2GamePreStartTest;
import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo;
import com.solterix.ypfree.R;

import org.junit.Rule;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.cache.PrefsFactory;
import app.common.AccountDelegate;
import app.device.connect.DeviceConnectActivity;
import app.device.list.DeviceTaskFragment;
import app.device.list.PhoneTypeChangeFragment;
import app.device.list.WeixinSettingFragment;
import app.shortcut.ShortcutHelper;
import standin.backend.Accounts;
import standin.backend.Devices;
import standin.backend.Reply;
import testing.BackendRule;

/** The device detail sheet: rename, start and stop, shortcut, log, phone model, WeChat unlock. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailDialogTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private FragmentActivity activity;
    private Devices.Device device;

    private DeviceDetailDialog open(boolean running) throws IOException {
        Accounts.Account account = backend.signIn("13800000031");
        BnAccountInfo info = AccountDelegate.getAccountInfo();
        info.is_white = true; // the start/stop button shows for white-listed accounts
        AccountDelegate.saveAccountInfo(info, false);
        PrefsFactory.settingPrefs().hideScriptRecommend();
        PrefsFactory.settingPrefs().setWifiReminder(false);
        device = backend.server.devices.add(account, 5, false);
        device.game = backend.server.games.byId("101");
        byte[] icon = Files.readAllBytes(Paths.get("src/main/res/mipmap/ic_launcher.png"));
        backend.server.route("icon.png", r -> Reply.raw(200, "image/png", icon)); // the game's icon, as a CDN serves it
        device.game.icon = backend.server.baseUrl() + "icon.png";
        if (running) backend.server.devices.start(device);
        activity = Robolectric.setupActivity(FragmentActivity.class);
        return reopen();
    }

    @Test
    public void renameStartShortcutAndLog() throws IOException {
        DeviceDetailDialog dialog = open(false);
        ((EditText) dialog.getView().findViewById(R.id.editText)).setText("我的云手机");
        dialog.getView().findViewById(R.id.edit_commit_button).performClick();
        settle("the new name", () -> "我的云手机".equals(device.device.device_name));

        // The shortcut opens the device's connect screen for this account.
        dialog.getView().findViewById(R.id.button_addshort).performClick();
        ShortcutManager shortcuts = activity.getSystemService(ShortcutManager.class);
        settle("the pinned shortcut", () -> !shortcuts.getPinnedShortcuts().isEmpty());
        Intent open = shortcuts.getPinnedShortcuts().get(0).getIntent();
        assertEquals(DeviceConnectActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(device.device.my_device_id, open.getStringExtra("DEVID"));
        assertEquals("13800000031", open.getStringExtra("USEACCOUNT"));

        backend.server.devices.log(device, "启动了游戏");
        dialog.getView().findViewById(R.id.buttonDeviceLog).performClick();
        settle("the log", () -> dialog.getLogFragment() != null && dialog.getLogFragment().getItems().size() > 0);

        // Back on the sheet's first page, start the device: the stream screen opens, the sheet closes.
        dialog.getView().findViewById(R.id.back_button).performClick();
        settle("the first page", () -> dialog.getHomeFragment().isVisible());
        dialog.getHomeFragment().getView().findViewById(R.id.button_change).performClick();
        Intent stream = shadowOf(activity).getNextStartedActivity();
        assertEquals(AcGameStreamCommon2.class.getName(), stream.getComponent().getClassName());

        settle("the sheet closed", () -> sheet() == null);
    }

    @Test
    public void stopPhoneModelAndWechatUnlock() throws IOException {
        DeviceDetailDialog dialog = open(true);
        AcV2GamePreStartTest.proxyAt(backend.server.port());
        try {
            // WeChat scan unlock, through the device host.
            dialog.getView().findViewById(R.id.button_weixin_setting).performClick();
            settle("the WeChat page", () -> dialog.getWeixinFragment() != null && dialog.getWeixinFragment().getView() != null);
            ((CheckBox) dialog.getWeixinFragment().getView().findViewById(R.id.toggleWeixinScan)).setChecked(true);
            dialog.getWeixinFragment().getView().findViewById(R.id.buttonConfirm).performClick();
            settle("unlocked", () -> PrefsFactory.behaviorPrefs().isWxUnlocked(device.device.my_device_id));
        } finally {
            AcV2GamePreStartTest.noProxy();
        }

        // A running device keeps its model; stop it first.
        settle("the home page", () -> dialog.getHomeFragment().isVisible());
        TextView change = dialog.getHomeFragment().getView().findViewById(R.id.button_change);
        assertEquals(activity.getString(R.string.string_text_fragment_devicedetailhome_exitquip), change.getText().toString());
        change.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dg_v2_positive).performClick();
        settle("stopped, the sheet closed", () -> device.server.begin_time == 0 && sheet() == null);

        DeviceDetailDialog again = reopen();
        again.getHomeFragment().getView().findViewById(R.id.button_change_type).performClick();
        settle("the models", () -> again.getTypeFragment() != null && again.getTypeFragment().phoneTypeAdapter != null);
        PhoneTypeChangeFragment type = again.getTypeFragment();
        type.getView().findViewById(R.id.rl_choose).performClick();
        ListView models = type.getView().findViewById(R.id.lv_phonetype);
        models.performItemClick(null, 2, 2);
        assertEquals(Devices.MODELS.get(2), ((TextView) type.getView().findViewById(R.id.tv_version)).getText().toString());
        type.getView().findViewById(com.solterix.core.R.id.inner_natural).performClick();
        settle("the new model", () -> Devices.MODELS.get(2).equals(device.device.device_brand));
    }

    @Test
    public void theShortcutHintOfAClosedScreenIsNotShownAgain() {
        backend.signIn("13800000032");
        ActivityController<FragmentActivity> first = Robolectric.buildActivity(FragmentActivity.class).setup();
        ShortcutHelper.showShortcutDialog(first.get());
        Dialog hint = ShadowDialog.getLatestDialog();
        hint.dismiss();
        first.pause().stop().destroy();
        ShortcutHelper.showShortcutDialog(Robolectric.setupActivity(FragmentActivity.class));
        assertNotSame(hint, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private DeviceDetailDialog reopen() {
        DeviceDetailDialog.showForActivity(activity, record(device), 0);
        settle("the sheet", () -> sheet() != null && sheet().getHomeFragment() != null && sheet().getHomeFragment().isVisible());
        return sheet();
    }

    private DeviceDetailDialog sheet() {
        return (DeviceDetailDialog) activity.getSupportFragmentManager().findFragmentByTag(DeviceDetailDialog.class.getName());
    }
}
