package com.solterix.spring.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.solterix.ypfree.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.backend.Accounts;
import standin.backend.Misc;
import testing.BackendRule;

@RunWith(RobolectricTestRunner.class)
public class ActivityNewActivityJvTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void opensABoxAndTakesItsPrizeToTheDevicePicker() {
        Accounts.Account account = backend.signIn("13800000031");
        backend.server.misc.giveBoxes(account, 2);
        ActivityNewActivityJv page = Robolectric.buildActivity(ActivityNewActivityJv.class).setup().get();
        BackendRule.idleUntil("box count", () -> page.num == 2);
        assertEquals(page.getString(R.string.string_text_uiview_activitynewactivityjv_fixtitlebefore) + " 2 "
                + page.getString(R.string.string_text_uiview_activitynewactivityjv_fixtitleafter), page.prizeTitleView.getText().toString());

        // A tap on a box plays its frames, then opens it on the server and shows the prize.
        page.findViewById(R.id.box_2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        BackendRule.idleUntil("prize", () -> page.boxDialog.receiveView.getVisibility() == View.VISIBLE);
        assertEquals(1, backend.server.misc.boxes(account));
        assertEquals(1, page.num);
        String title = page.boxDialog.titleView.getText().toString();
        assertTrue(title, title.startsWith(page.getString(R.string.string_dialog_uiview_activitynewactivityjv_titletop) + " "));
        // The prize is named as the app names its prizes, so its picture shows.
        assertEquals(View.VISIBLE, page.boxDialog.iconView.getVisibility());

        page.boxDialog.receiveView.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(Bouns_DevicesActivity.class.getName(), next.getComponent().getClassName());
        Misc.Prize prize = backend.server.misc.prize(String.valueOf(next.getIntExtra("msgid", 0)));
        assertTrue(title.contains(prize.info));
        assertEquals(Integer.parseInt(prize.msgtype), next.getIntExtra("msgtype", -1));
    }

    @Test
    public void noBoxLeftOpensNothing() {
        backend.signIn("13800000032");
        ActivityNewActivityJv page = Robolectric.buildActivity(ActivityNewActivityJv.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        page.findViewById(R.id.box_1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(null, page.boxDialog);
        assertEquals(false, page.busy);
    }
}
