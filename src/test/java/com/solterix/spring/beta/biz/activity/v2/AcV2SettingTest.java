package com.solterix.spring.beta.biz.activity.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solterix.spring.beta.biz.view.progress.CvRocketProgress;
import com.solterix.ypfree.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import app.cache.PrefsFactory;
import app.common.AccountDelegate;
import app.ui.dialog.SpeedTestDialog;
import app.ui.dialog.UpdateDialog;
import cn.sharesdk.wechat.friends.Wechat;
import standin.backend.Accounts;
import standin.backend.Reply;
import testing.BackendRule;
import testing.FileHost;

@RunWith(RobolectricTestRunner.class)
public class AcV2SettingTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private AcV2Setting open() {
        AcV2Setting setting = Robolectric.buildActivity(AcV2Setting.class).setup().get();
        BackendRule.idleUntil("account info and version", () -> AccountDelegate.getAccountInfo().getName() != null
                && ((TextView) setting.findViewById(R.id.app_new_version_text)).length() > 0);
        return setting;
    }

    @Test
    public void togglesAreSavedThroughTheApiAndPrefs() {
        Accounts.Account account = backend.signIn("13600000001");
        AcV2Setting setting = open();
        // The bar's empty right text has no listener here: a tap does nothing.
        setting.findViewById(R.id.toolbar_action_button_right_txt).performClick();
        setting.findViewById(R.id.toggle_shake_quit).performClick();
        assertTrue(PrefsFactory.settingPrefs().isShakeCloseGameStream());
        CompoundButton assistant = setting.findViewById(R.id.toggle_game_assitant);
        CompoundButton push = setting.findViewById(R.id.toggle_notify_game);
        assertTrue(assistant.isChecked() && push.isChecked());
        assistant.performClick();
        push.performClick();
        BackendRule.idleUntil("saved", () -> assistant.isEnabled() && push.isEnabled() && !AccountDelegate.getAccountInfo().isGamePush());
        assertEquals(1, account.script);
        assertEquals(0, account.is_push);
        assertFalse(AccountDelegate.getAccountInfo().isAssistantAccessable());
        assertFalse(assistant.isChecked() || push.isChecked());
    }

    @Test
    public void wechatBindAndSpeedTest() {
        Accounts.Account account = backend.signIn("13600000002");
        AcV2Setting setting = open();
        Map<String, Object> user = new HashMap<>();
        user.put("openid", "o-2");
        user.put("unionid", "u-2");
        Wechat.setUserInfo(user);
        try {
            setting.findViewById(R.id.item_bind_wechat).performClick();
            BackendRule.idleUntil("bound", () -> AccountDelegate.getAccountInfo().isWechatBinded());
        } finally {
            Wechat.setUserInfo(null);
        }
        assertEquals(0, account.wxisbind);
        BackendRule.idleUntil("bind state", () -> setting.getString(R.string.string_txt_activity_setting_bind)
                .equals(((TextView) setting.findViewById(R.id.text_wechat_bind_state)).getText().toString()));

        setting.findViewById(R.id.speed_test).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SpeedTestDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void updateIsOfferedAndItsApkDownloaded() {
        backend.signIn("13600000003");
        backend.server.accounts.offerUpdate(330, false);
        AcV2Setting setting = open();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.update_symbol_new).getVisibility());
        assertEquals("v3.3.0", ((TextView) setting.findViewById(R.id.app_new_version_text)).getText().toString());
        setting.findViewById(R.id.item_update_check).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateDialog && dialog.isShowing());
        TextView ok = dialog.findViewById(R.id.button_ok);
        ok.performClick();
        BackendRule.idleUntil("download", () -> setting.getString(R.string.string_txt_fragment_update_completeinstall).equals(ok.getText().toString()));
        assertEquals(1.0f, ((CvRocketProgress) dialog.findViewById(R.id.progress_bar)).getProgress(), 0.001f);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.button_start).getVisibility());
        ok.performClick();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void anApkDownloadThatStallsEndsInARedownload() throws Exception {
        backend.signIn("13600000006");
        try (FileHost host = new FileHost(64 * 1024, true)) { // sends half the APK, then nothing
            Map<String, Object> update = new HashMap<>();
            update.put("is_upgrade", 1);
            update.put("version_code", 332);
            update.put("version_name", "3.3.2");
            update.put("download_url", host.url);
            backend.server.route("Ypaih/Free/CheckUpgrade", r -> Reply.ok(update));
            AcV2Setting setting = open();
            setting.findViewById(R.id.item_update_check).performClick();
            TextView ok = ShadowDialog.getLatestDialog().findViewById(R.id.button_ok);
            ok.performClick();
            String redownload = setting.getString(R.string.string_text_holder_hdv2discoverydowning_redown);
            BackendRule.idleUntil("the download given up", 20_000, () -> redownload.equals(ok.getText().toString()));
        }
    }

    @Test
    public void forcedUpdateCannotBeSkipped() {
        backend.signIn("13600000004");
        backend.server.accounts.offerUpdate(331, true);
        AcV2Setting setting = open();
        setting.findViewById(R.id.item_update_check).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.button_close).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.button_start).getVisibility());
        dialog.findViewById(R.id.button_ok).performClick();
        BackendRule.idleUntil("download", () -> setting.getString(R.string.string_txt_fragment_update_completeinstall)
                .equals(((TextView) dialog.findViewById(R.id.button_ok)).getText().toString()));
        assertEquals(View.GONE, dialog.findViewById(R.id.button_start).getVisibility());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void logoutRemovesShortcutsAndGoesBackToLogin() {
        backend.signIn("13600000005");
        PrefsFactory.shortcutPrefs().setDeviceShortcut("{\"list\":[{\"device_name\":\"云手机1\"}]}");
        AcV2Setting setting = open();
        setting.findViewById(R.id.button_setting_quit_account).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dg_v2_positive).performClick();

        assertTrue(setting.isFinishing());
        assertNull(AccountDelegate.getAccountInfo());
        assertEquals(AcV2Login.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertEquals("com.solterix.games.action.INTENT_ACTION_USER_LOG_OUT",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }
}
