package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.solterix.spring.beta.biz.activity.v2.AcV2Login;
import com.solterix.spring.beta.biz.mdata.bean.BnShare;
import com.solterix.ypfree.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Accounts;
import standin.backend.Wallet;
import testing.BackendRule;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void shareAsksForLoginThenSharesTheServersInfoAndReportsIt() {
        ShareDialog dialog = new ShareDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.share_item_wechat).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(AcV2Login.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Accounts.Account account = backend.signIn("13800000020");
        ShareDialog again = new ShareDialog(activity);
        again.show();
        again.findViewById(R.id.share_item_wechatmoments).performClick();
        BackendRule.idleUntil("the share report", () -> backend.server.content.shares.contains(account.user_id + " 2"));
        assertFalse(again.isShowing());
    }

    @Test
    public void shareForTimeBargainsOnceTheShareIsDone() {
        Accounts.Account account = backend.signIn("13800000021");
        Wallet.Campaign campaign = backend.server.wallet.startCampaign(account, backend.server.devices.add(account, 1, false));
        ShareForTimeDialog dialog = new ShareForTimeDialog(activity);
        dialog.showBargain(campaign.share_code, 3.0);
        dialog.show();
        BackendRule.idleUntil("the share info", () -> dialog.share != null);
        assertEquals(View.GONE, dialog.noticeTwoText.getVisibility());
        dialog.wxLayout.performClick();
        BackendRule.idleUntil("the bargain", () -> dialog.noticeTwoText.getVisibility() == View.VISIBLE);
        assertEquals((double) Wallet.CUT + activity.getString(R.string.bargain_unit), dialog.deductionText.getText().toString());
        assertEquals(activity.getString(R.string.share_for_time_wx_share_continue), dialog.getWxButtonText());
        assertEquals("1", campaign.num);
    }

    @Test
    public void wechatOnlyShareBargainsWithItsCode() {
        Accounts.Account account = backend.signIn("13800000022");
        Wallet.Campaign campaign = backend.server.wallet.startCampaign(account, backend.server.devices.add(account, 1, false));
        BnShare share = new BnShare();
        share.setTitle("帮我砍一刀");
        WxShareDialog dialog = new WxShareDialog(activity, share, campaign.share_code);
        dialog.show();
        dialog.findViewById(R.id.ll_dg_share_wx).performClick();
        assertFalse(dialog.isShowing());
        BackendRule.idleUntil("the bargain", () -> "1".equals(campaign.num));
    }
}
