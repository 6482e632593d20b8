package com.solterix.spring.beta.biz.activity.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;
import com.solterix.ypfree.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.device.list.DeviceListFragment2;
import dialog.PrivacyDialog;
import standin.backend.Accounts;
import standin.backend.Devices;
import testing.BackendRule;

/** The start: privacy dialog, storage permissions, splash ad, and on to home with the account's devices. */
@RunWith(RobolectricTestRunner.class)
public class AcV2FlashPageTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static PrivacyDialog privacy(AcV2FlashPage page) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (PrivacyDialog) page.getSupportFragmentManager().findFragmentByTag("0");
    }

    private static void answer(AcV2FlashPage page, int result) {
        page.onRequestPermissionsResult(11010, STORAGE, new int[]{result, result});
    }

    private static Intent next(AcV2FlashPage page) {
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void acceptingLeadsHomeWhereTheAccountsDeviceShows() {
        Accounts.Account account = backend.signIn("13800000001");
        Devices.Device device = backend.server.devices.add(account, 3, true);
        device.game = backend.server.games.byId("101");

        AcV2FlashPage page = Robolectric.buildActivity(AcV2FlashPage.class).setup().get();
        privacy(page).okButton.performClick();
        assertNotNull(shadowOf(page).getLastRequestedPermission());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        answer(page, PackageManager.PERMISSION_GRANTED);
        // The splash ad comes first; the stand-in serves none, so home opens.
        BackendRule.idleUntil("home", () -> page.isFinishing());
        Intent home = next(page);
        assertEquals(AcV2Home.class.getName(), home.getComponent().getClassName());
        assertTrue(page.isFinishing());

        AcV2Home ac = Robolectric.buildActivity(AcV2Home.class, home).setup().get();
        BackendRule.idleUntil("the device row", () -> ac.guideFragment != null && ac.guideFragment.deviceListFragment != null
                && ac.guideFragment.deviceListFragment.getAdapter() != null
                && ac.guideFragment.deviceListFragment.findDevice(device.device.my_device_id) != null);
        DeviceListFragment2 list = ac.guideFragment.deviceListFragment;
        // The device, then the two action buttons, the announcement and the agreement.
        int[] rows = {R.layout.item_v2_device_free, R.layout.item_free_tow_img, R.layout.item_free_full_img, R.layout.item_xieyi};
        for (int i = 0; i < rows.length; i++) assertEquals(rows[i], list.getItems().get(i).getTypeItemLayoutId());
        assertEquals(device.device.my_device_id, ((MdV2Device) list.getItems().get(0)).getDevice().getDeviceId());

        // A later start asks nothing: the splash ad has none to show, so home opens.
        AcV2FlashPage again = Robolectric.buildActivity(AcV2FlashPage.class).setup().get();
        BackendRule.idleUntil("home", () -> again.isFinishing());
        assertEquals(AcV2Home.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void refusingEverythingStillLeadsHome() {
        AcV2FlashPage page = Robolectric.buildActivity(AcV2FlashPage.class).setup().get();
        privacy(page).cancelButton.performClick();
        // Refused twice: the second refusal offers the settings; cancelling it goes home.
        answer(page, PackageManager.PERMISSION_DENIED);
        answer(page, PackageManager.PERMISSION_DENIED);
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        ((AlertDialog) settings).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        BackendRule.idleUntil("home", () -> page.isFinishing());
        assertEquals(AcV2Home.class.getName(), next(page).getComponent().getClassName());
        assertFalse(privacy(Robolectric.buildActivity(AcV2FlashPage.class).setup().get()) != null);
    }
}
