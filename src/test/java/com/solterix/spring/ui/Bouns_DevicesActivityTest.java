package com.solterix.spring.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ui.dialog.ExplainDialog;
import standin.backend.Accounts;
import standin.backend.Content;
import standin.backend.Devices;
import testing.BackendRule;

@RunWith(RobolectricTestRunner.class)
public class Bouns_DevicesActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void bonusOfAPlanGoesOnlyToADeviceOfThatPlan() {
        Accounts.Account account = backend.signIn("13800000032");
        Devices.Device basic = backend.server.devices.add(account, 1, false);
        basic.device.vip_type = 1;
        Devices.Device svip = backend.server.devices.add(account, 1, false);
        Content.Message gift = null;
        for (Content.Message m : backend.server.content.messagesOf(account)) if (m.msg_type == 1) gift = m;

        // A card (card_use_type) is refused by any device of a plan.
        Bouns_DevicesActivity card = open(gift, true);
        shadowOf(card.listView).performItemClick(1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExplainDialog);

        // Time of plan 2 is refused by a plan-1 device and goes to the plan-2 one.
        Bouns_DevicesActivity time = open(gift, false);
        // Binding a row leaves the list's data alone (a change there would bind it again, without end).
        int[] changed = {0};
        time.adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0]++;
            }
        });
        time.adapter.getView(0, null, time.listView);
        assertEquals(0, changed[0]);
        ShadowDialog.reset();
        shadowOf(time.listView).performItemClick(0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExplainDialog);
        shadowOf(time.listView).performItemClick(1);
        BackendRule.idleUntil("the claim", () -> svip.time.hour == 25);
        assertEquals(1, basic.time.hour);
    }

    private Bouns_DevicesActivity open(Content.Message message, boolean card) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Bouns_DevicesActivity.class)
                .putExtra("msgid", message.msg_id).putExtra("msgtype", message.msg_type)
                .putExtra("mealtype", 2).putExtra("card_use_type", card);
        Bouns_DevicesActivity activity = Robolectric.buildActivity(Bouns_DevicesActivity.class, intent).setup().get();
        BackendRule.idleUntil("the devices", () -> activity.adapter != null);
        return activity;
    }
}
