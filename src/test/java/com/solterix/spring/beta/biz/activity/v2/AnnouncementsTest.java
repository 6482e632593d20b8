package com.solterix.spring.beta.biz.activity.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solterix.spring.beta.biz.mdata.bean.BnV2AnmtBrief;
import com.solterix.ypfree.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import app.cache.PrefsFactory;
import app.device.list.AncemtListFragment;
import app.device.list.AnnouncementFragment;
import standin.backend.Content;
import testing.BackendRule;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void unreadAnnouncementsKeepTheirDotOnceOneIsRead() {
        backend.signIn("13800000050");
        ActivityController<AcV2AnnouncementList> controller = Robolectric.buildActivity(AcV2AnnouncementList.class).setup();
        AncemtListFragment list = (AncemtListFragment) controller.get().getCurrentFragment();
        BackendRule.idleUntil("the announcements", () -> list.recyclerView.getChildCount() >= 2);
        assertEquals(View.INVISIBLE, dot(list, 0));
        assertEquals(View.INVISIBLE, dot(list, 1));

        // Reading the newest opens its page and leaves the other one marked unread.
        Content.Post newest = backend.server.content.posts.get(0);
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent page = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(newest.htmlUrl, page.getStringExtra("URL"));
        controller.pause().resume();
        BackendRule.idleUntil("the dots", () -> dot(list, 1) == View.VISIBLE);
        assertEquals(View.INVISIBLE, dot(list, 0));
    }

    @Test
    public void anIdInsideAnotherIsReadOnItsOwn() {
        backend.signIn("13800000051");
        PrefsFactory.behaviorPrefs().markAnnouncementListed("1");
        PrefsFactory.behaviorPrefs().markAnnouncementListed("12");
        PrefsFactory.behaviorPrefs().markAnnouncementChecked("12");
        assertFalse(PrefsFactory.behaviorPrefs().isAnnouncementChecked("1"));
        PrefsFactory.behaviorPrefs().markAnnouncementChecked("1");
        assertTrue(PrefsFactory.behaviorPrefs().isAnnouncementChecked("1"));
    }

    @Test
    public void newAnnouncementsShowOneAfterAnother() {
        ArrayList<BnV2AnmtBrief> set = new ArrayList<>();
        for (Content.Post p : backend.server.content.posts) set.add(new BnV2AnmtBrief(p.id, p.title, "", p.content, p.pubtime, p.htmlUrl));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcV2AnmtSet.class)
                .putExtra("ACT_TITLE", "公告").putParcelableArrayListExtra("ANMT_SET", set);
        AcV2AnmtSet activity = Robolectric.buildActivity(AcV2AnmtSet.class, intent).setup().get();
        AnnouncementFragment fragment = (AnnouncementFragment) activity.getCurrentFragment();
        TextView button = (TextView) ((FrameLayout) fragment.rootView.findViewById(R.id.layoutBottom)).getChildAt(0);
        assertEquals(set.get(0).getHtmlUrl(), shadowOf(fragment.webView).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.string_text_fragment_anmtset_next), button.getText().toString());
        button.performClick();
        assertEquals(set.get(1).getHtmlUrl(), shadowOf(fragment.webView).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.string_text_fragment_anmtset_know), button.getText().toString());
        button.performClick();
        assertTrue(activity.isFinishing());
    }

    private static int dot(AncemtListFragment list, int position) {
        RecyclerView.ViewHolder row = list.recyclerView.findViewHolderForAdapterPosition(position);
        return row == null ? -1 : row.itemView.findViewById(R.id.imgBlueDot).getVisibility();
    }
}
