/*
 * Shows one game task's sub-task editor in a fragment activity, with a confirm button pinned to
 * the bottom zone. The caller's fragment starts it for a result with the device id, task id, task
 * name and added flag as extras. createFragment builds the GameSubTaskFragment from that intent,
 * and the bottom button submits through it. On the first launch a guide image is laid over the
 * whole screen until it is tapped.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.ypfree.R;

import app.cache.PrefsFactory;
import app.ui.activity.BaseFragmentActivity;
import app.ui.activity.TaskDetailCallback;
import app.device.list.GameSubTaskFragment;
import app.util.StringUtils;
import com.solterix.spring.ui.view.MoreTextView;

public class AcV2GameTaskDetail extends BaseFragmentActivity {
    public static final String TAG = AcV2GameTaskDetail.class.getSimpleName();

    public GameSubTaskFragment taskFragment;

    /**
     * Nothing is started when the fragment is not attached to an activity. Because the fragment
     * starts the activity, the result for request code 820 comes back to that fragment.
     */
    public static void launch(Fragment fragment, String deviceId, String taskId, String taskName, boolean isAdded) {
        if (fragment.getActivity() != null) {
            Intent intent = new Intent(fragment.getActivity(), AcV2GameTaskDetail.class);
            intent.putExtra("DEVID", deviceId);//设备id
            intent.putExtra("TASK_ID", taskId);//任务id
            intent.putExtra("TASK_NAME", taskName);
            intent.putExtra("ISADDED", isAdded);
            fragment.startActivityForResult(intent, 820);
        }
    }

    @Override
    public String getTitleText() {
        Intent intent = getIntent();
        String taskName = intent.getStringExtra("TASK_NAME");
        // An empty or missing task name falls back to the generic game-task title.
        return StringUtils.isEmpty(taskName) ? getResources().getString(com.solterix.ypfree.R.string.string_title_activity_gametaskdetail_title) : taskName;//游戏任务
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        showGuideOverlay();
    }

    @Override
    public View getBottomZoneView() {
        findViewById(R.id.simple_bottom_zone).setBackgroundColor(Color.parseColor("#22666666"));
        findViewById(R.id.simple_bottom_zone).setPadding(0, 2, 0, 0);

        TextView btnBottom = new TextView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, MoreTextView.dpToPx(this, 40));
        btnBottom.setLayoutParams(lp);
        btnBottom.setGravity(Gravity.CENTER);
        btnBottom.setTextColor(Color.parseColor("#ffffff"));
        btnBottom.setBackgroundColor(Color.RED);
        btnBottom.setText(getResources().getString(R.string.string_text_activity_gametaskdetail_sure));//确定
        btnBottom.setTextSize(15);
        // This drawable replaces the red background colour set just above.
        btnBottom.setBackgroundResource(R.drawable.bg_v2_button_gradient_blue);
        // The button is made unclickable before submitting, so repeated taps cannot send the task
        // twice while the submit is in progress. It stays unclickable when there is no fragment.
        btnBottom.setOnClickListener(v -> {
            v.setClickable(false);
            if (taskFragment != null) {
                taskFragment.submit(new TaskDetailCallback(AcV2GameTaskDetail.this, v));
            }
        });
        return btnBottom;
    }

    @Override
    public Fragment createFragment() {
        taskFragment = GameSubTaskFragment.fromIntent(getIntent());
        return taskFragment;
    }

    /**
     * Runs from initViews. The overlay is a vertical stack: a 25 dp strip over the top, then the
     * guide image filling the rest. It is added to the root layout only while the first-launch
     * flag for this TAG is set.
     */
    public final void showGuideOverlay() {
        if (PrefsFactory.corePrefs().isFirstTimeLaunch(TAG)) {
            LinearLayout parentLayout = new LinearLayout(this);
            parentLayout.setOrientation(LinearLayout.VERTICAL);
            View transparentZone = new View(this);
            transparentZone.setBackgroundResource(R.drawable.shape_home_device_navi_bg_gradient_guide_cover);
            LinearLayout.LayoutParams transparentLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MoreTextView.dpToPx(this, 25));
            transparentZone.setLayoutParams(transparentLp);

            View contentView = new View(this);
            LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            contentView.setLayoutParams(contentLp);
            contentView.setBackgroundResource(R.drawable.img_v2_guide_sub_tasks);

            // A tap hides the overlay and clears the flag, so the guide is not shown on later
            // launches.
            parentLayout.setOnClickListener(v -> {
                parentLayout.setVisibility(View.GONE);
                PrefsFactory.corePrefs().clearFirstTimeLaunch(TAG);
            });
            parentLayout.addView(transparentZone);
            parentLayout.addView(contentView);
            RelativeLayout.LayoutParams parentLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            parentLayout.setLayoutParams(parentLp);

            ViewGroup rootView = (ViewGroup) findViewById(com.solterix.core.R.id.layout_root);
            rootView.addView(parentLayout);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
