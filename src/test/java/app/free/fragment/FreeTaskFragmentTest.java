package app.free.fragment;

import static com.solterix.spring.beta.biz.activity.v2.AcV2HomeTest.lastToast;
import static com.solterix.spring.beta.biz.activity.v2.AcV2HomeTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.solterix.ypfree.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dialog.ShareDialog;
import dialog.TaskDialog;
import testing.BackendRule;

/** The free-time tasks: reward video (no ad to show), WeChat binding, sharing. */
@RunWith(RobolectricTestRunner.class)
public class FreeTaskFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void eachTaskTakesItsWay() {
        backend.signIn("13800000071");
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        TaskDialog dialog = new TaskDialog();
        dialog.showTask(activity);
        settle("the tasks", () -> dialog.taskFragment != null && dialog.taskFragment.getItems().size() >= 3
                && dialog.taskFragment.getRecyclerView().getChildCount() >= 3);
        FreeTaskFragment tasks = dialog.taskFragment;

        // The reward video: the ad service has none, so the user is told and nothing is granted.
        tasks.getRecyclerView().getChildAt(0).performClick();
        settle("the ad's answer", () -> lastToast() != null);
        // Binding WeChat: without a WeChat identity the authorisation is cancelled.
        tasks.getRecyclerView().getChildAt(1).performClick();
        settle("the cancel", () -> activity.getString(R.string.string_toast_activity_setting_torightcancle).equals(lastToast()));
        // Sharing opens the share dialog.
        tasks.getRecyclerView().getChildAt(2).performClick();
        settle("the share dialog", () -> activity.getSupportFragmentManager().findFragmentByTag("0") instanceof ShareDialog);
        assertEquals(1, ((ShareDialog) activity.getSupportFragmentManager().findFragmentByTag("0")).shareType);
        assertTrue(dialog.isVisible());
    }
}
