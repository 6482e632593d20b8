package com.solterix.spring.beta.biz.activity.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.BackendRule.idleUntil;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solterix.spring.beta.biz.fragment.v2.AbsFmV2RecyclerBase;
import com.solterix.spring.beta.biz.holder.v2.HdV2HomePageAdver;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2HomePageAdver;
import com.solterix.ypfree.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.ui.dialog.BoxRuleDialog;
import standin.backend.Accounts;
import testing.BackendRule;

/** The wish pool, the home banner and the box event. */
@RunWith(RobolectricTestRunner.class)
public class AcV2VowPoolTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void assistingAWishCountsOnceAndMarksItAssisted() {
        backend.signIn("13800000041");
        AcV2VowPool.Companion.setPoolTypeValue(0);
        AcV2VowPool pool = Robolectric.buildActivity(AcV2VowPool.class).setup().get();
        AbsFmV2RecyclerBase wishes = (AbsFmV2RecyclerBase) pool.getCurrentFragment();
        idleUntil("wishes", () -> wishes.getItems().size() == 2);
        TextView assist = AcV2PayTest.row(wishes.getRecyclerView(), 0).findViewById(R.id.btn_vow_pool_list_assist);
        assist.performClick();
        idleUntil("assisted", () -> pool.getString(R.string.vow_pool_wish_has_assist).equals(assist.getText().toString()));
        assertEquals("1", backend.server.wallet.wishes.get(0).get("assist_count"));
        assist.performClick();
        assertEquals("1", backend.server.wallet.wishes.get(0).get("assist_count"));
        // Bound again (as after a scroll), the row keeps the count and the assisted state.
        wishes.adapter.notifyItemChanged(0);
        shadowOf(Looper.getMainLooper()).idle();
        View row = AcV2PayTest.row(wishes.getRecyclerView(), 0);
        assertEquals(pool.getString(R.string.vow_pool_wish_has_assist), ((TextView) row.findViewById(R.id.btn_vow_pool_list_assist)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_vow_pool_list_des)).getText().toString().contains(" 1"));
    }

    @Test
    public void homeBannerScrollsByItselfPausesAndResumes() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        View item = home.getLayoutInflater().inflate(R.layout.item_v2_home_page_adver, null);
        home.setContentView(item);
        HdV2HomePageAdver banner = new HdV2HomePageAdver(item, home);
        banner.outSet(home, null, new MdV2HomePageAdver(), 0);
        idleUntil("slides", () -> banner.viewPager.getAdapter() != null);
        assertEquals(1, banner.viewPager.getCurrentItem());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, banner.viewPager.getCurrentItem());
        banner.onPause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(2, banner.viewPager.getCurrentItem());
        banner.onResume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, banner.viewPager.getCurrentItem()); // past the last slide, back to the first

        banner.freeTimeIv.performClick();
        assertEquals(AcV2FreeDeviceCenter.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        banner.vowPoolIv.performClick();
        assertEquals(AcV2VowPool.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void boxEventShowsItsRules() {
        AcV2Box box = Robolectric.buildActivity(AcV2Box.class).setup().get();
        box.findViewById(R.id.toolbar_action_button_right_txt).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules instanceof BoxRuleDialog && rules.isShowing());
        rules.findViewById(R.id.iv_box_rule_close).performClick();
        assertFalse(rules.isShowing());
    }
}
