package com.solterix.spring.beta.biz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solterix.spring.beta.biz.activity.v2.AcMsgBrief;
import com.solterix.spring.beta.biz.mdata.model.v2.MdMsgBrief;
import com.solterix.spring.ui.Bouns_DevicesActivity;
import com.solterix.ypfree.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.device.list.MsgBriefFragment;
import app.ui.dialog.ShareDialog;
import standin.backend.Accounts;
import standin.backend.Content;
import standin.backend.Devices;
import testing.BackendRule;

@RunWith(RobolectricTestRunner.class)
public class BonusInfoActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void messageTimeIsClaimedOntoAChosenDevice() {
        Accounts.Account account = backend.signIn("13800000030");
        Devices.Device device = backend.server.devices.add(account, 2, false);
        backend.server.devices.add(account, 5, true);
        AcMsgBrief list = Robolectric.buildActivity(AcMsgBrief.class).setup().get();
        MsgBriefFragment fragment = (MsgBriefFragment) list.getCurrentFragment();
        BackendRule.idleUntil("the messages", () -> fragment.getAdapter().getItemCount() >= 5 && fragment.recyclerView.getChildCount() > 0);
        int row = 0;
        while (!(fragment.getAdapter().getItem(row) instanceof MdMsgBrief)) row++;
        assertEquals("新用户礼包", ((MdMsgBrief) fragment.getAdapter().getItem(row)).getTitle());
        fragment.recyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();

        BonusInfoActivity info = Robolectric.buildActivity(BonusInfoActivity.class, detail).setup().get();
        BackendRule.idleUntil("the detail", () -> info.actionButton != null);
        assertEquals("新用户礼包", ((TextView) info.findViewById(R.id.title)).getText().toString());
        info.actionButton.performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();

        // The free device is not offered; the claim adds the time to the chosen one.
        Bouns_DevicesActivity devices = Robolectric.buildActivity(Bouns_DevicesActivity.class, pick).setup().get();
        BackendRule.idleUntil("the devices", () -> devices.adapter != null);
        assertEquals(1, devices.adapter.getCount());
        shadowOf(devices.listView).performItemClick(0);
        BackendRule.idleUntil("the claim", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(26, device.time.hour);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3001, shadowOf(devices).getResultCode());

        // The result goes back through the detail screen to the list, which marks the row claimed.
        shadowOf(info).receiveResult(pick, 3001, null);
        assertTrue(info.isFinishing());
        shadowOf(list).receiveResult(detail, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        assertTrue(((MdMsgBrief) fragment.getAdapter().getItem(row)).isReceived());
    }

    @Test
    public void cardKeysCopyOnLongPressAndTheCardIsShared() {
        Accounts.Account account = backend.signIn("13800000031");
        BonusInfoActivity info = open(account, 17);
        LinearLayout cards = info.findViewById(R.id.card_key_layout);
        BackendRule.idleUntil("the card keys", () -> cards.getChildCount() == 1);
        String code = ((TextView) cards.getChildAt(0).findViewById(R.id.key)).getText().toString();
        assertEquals("YP-" + account.user_id + "-7D", code);
        cards.getChildAt(0).findViewById(R.id.btn_dup).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        BackendRule.idleUntil("the card's share", () -> info.shareInfo != null);
        info.actionButton.performClick();
        ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, share.findViewById(R.id.share_item_wechat).getVisibility());
        assertEquals("体验卡", share.share.getTitle());
    }

    @Test
    public void pointsAreClaimedDirectlyOnce() {
        Accounts.Account account = backend.signIn("13800000033");
        BonusInfoActivity info = open(account, 2);
        BackendRule.idleUntil("the detail", () -> info.actionButton != null);
        info.actionButton.performClick();
        BackendRule.idleUntil("the claim", info::isFinishing);
        assertEquals(1, shadowOf(info).getResultIntent().getIntExtra("isuse", 0));

        BonusInfoActivity again = open(account, 2);
        BackendRule.idleUntil("the detail", () -> again.actionButton != null);
        assertFalse(again.actionButton.isEnabled());
    }

    private BonusInfoActivity open(Accounts.Account account, int type) {
        Content.Message message = null;
        for (Content.Message m : backend.server.content.messagesOf(account)) if (m.msg_type == type) message = m;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BonusInfoActivity.class)
                .putExtra("msgid", message.msg_id).putExtra("msgtype", type).putExtra("postion", 1);
        return Robolectric.buildActivity(BonusInfoActivity.class, intent).setup().get();
    }
}
