/*
 * Builds a fragment view with a toolbar from a fixed layout and configures it once from a config
 * object supplied by the subclass. onCreateView inflates the root only on its first call, applies
 * the result of createToolbarConfig, and only then calls drainResumeQueue. Later calls return the
 * cached root unchanged. applyToolbarConfig sets the toolbar's visibility, titles and icons and
 * routes each button's clicks to an overridable hook that does nothing by default.
 * drainPausedQueue can supply a view that takes the place of the second right button.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.fragment.DeferredFragment;
import com.solterix.spring.ui.view.MoreTextView;
import com.solterix.ypfree.R;

/**
 * 仅带工具栏的fragment基类
 */
public abstract class AbsFmToolbarBase extends DeferredFragment {

    /**
     * Cached root view; once set, inflation and toolbar setup are skipped on later onCreateView
     * calls for this fragment instance.
     */
    private LinearLayout rootLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle paramBundle) {
        if (rootLayout == null) {
            // Inflated with attachToRoot false, so the caller decides where the returned view is
            // attached.
            rootLayout = (LinearLayout) inflater.inflate(R.layout.fr_home_base, container, false);
            ToolbarConfig toolbarConfig = createToolbarConfig();
            // Config is applied before drainResumeQueue, so the subclass hook runs against a
            // toolbar that is already set up.
            applyToolbarConfig(toolbarConfig);
            drainResumeQueue();
        }
        return rootLayout;
    }

    protected void applyToolbarConfig(ToolbarConfig config) {
        // A null config hides the whole toolbar: visibility becomes GONE, the early return below
        // fires, and no title, icon or listener is touched.
        if (config == null) {
            config = new ToolbarConfig();
            config.visibility = View.GONE;
        }
        // The visibility field defaults to 0, which is View.VISIBLE, so a config that never calls
        // setVisibility2 shows the toolbar.
        rootLayout.findViewById(R.id.toolbar).setVisibility(config.visibility);
        if (config.visibility == View.GONE)
            return;

        TextView titleTv = (TextView) rootLayout.findViewById(R.id.toolbar_title);
        // A title resource of 0 leaves the layout's own text; colorRes is shared by both titles
        // and is applied only when text is set.
        if (config.titleRes != 0) {
            titleTv.setText(config.titleRes);
            titleTv.setTextColor(getResources().getColor(config.colorRes));
        }
        TextView titleLeftTv = (TextView) rootLayout.findViewById(R.id.toolbar_title_left);
        if (config.leftTitleRes != 0) {
            titleLeftTv.setText(config.leftTitleRes);
            titleLeftTv.setTextColor(getResources().getColor(config.colorRes));
        }
        ImageView leftBtn = (ImageView) rootLayout.findViewById(R.id.toolbar_action_button_left);
        // A missing icon makes the button INVISIBLE rather than GONE, so it keeps its space and
        // the other buttons stay in place; its listener is still attached.
        if (config.leftIconRes == 0)
            leftBtn.setVisibility(View.INVISIBLE);
        else
            leftBtn.setImageResource(config.leftIconRes);
        leftBtn.setOnClickListener(this::onLeftButtonClick);
        ImageView rightBtn3 = (ImageView) rootLayout.findViewById(R.id.toolbar_action_button_right_3);
        if (config.right3IconRes == 0)
            rightBtn3.setVisibility(View.INVISIBLE);
        else
            rightBtn3.setImageResource(config.right3IconRes);
        rightBtn3.setOnClickListener(this::onRightButton3Click);
        ImageView rightBtn4 = (ImageView) rootLayout.findViewById(R.id.toolbar_action_button_right_4);
        if (config.right4IconRes == 0)
            rightBtn4.setVisibility(View.INVISIBLE);
        else
            rightBtn4.setImageResource(config.right4IconRes);
        rightBtn4.setOnClickListener(this::onRightButton4Click);
        ImageView rightBtn = (ImageView) rootLayout.findViewById(R.id.toolbar_action_button_right);
        if (config.rightIconRes == 0)
            rightBtn.setVisibility(View.INVISIBLE);
        else
            rightBtn.setImageResource(config.rightIconRes);
        rightBtn.setOnClickListener(this::onRightButtonClick);
        ImageView rightBtn2 = (ImageView) rootLayout.findViewById(R.id.toolbar_action_button_right_2);
        FrameLayout rt2Lay = (FrameLayout) rootLayout.findViewById(R.id.toolbar_action_button_right_2_layout);
        // A non-null view from drainPausedQueue removes the image button from layout (GONE) and is
        // added to its frame; the icon, padding, scale type and click hook for button 2 are all
        // skipped.
        View view = drainPausedQueue();
        if (view != null) {
            rightBtn2.setVisibility(View.GONE);
            rt2Lay.addView(view);
        } else {

            if (config.right2IconRes == 0)
                rightBtn2.setVisibility(View.INVISIBLE);
            else
                rightBtn2.setImageResource(config.right2IconRes);
            // paddingDp keeps its default of -1 unless set, which skips padding; 0 or more is
            // converted to pixels and applied to all four sides, and only while the fragment has
            // an activity.
            if (config.paddingDp >= 0 && getActivity() != null) {
                int p = MoreTextView.dpToPx(getActivity(), config.paddingDp);
                rightBtn2.setPadding(p, p, p, p);
            }
            rightBtn2.setScaleType(ImageView.ScaleType.FIT_XY);
            rightBtn2.setOnClickListener(this::onRightButton2Click);
        }
    }

    /**
     *
     * @return 替换toolbar右侧第二个按钮的view
     */
    protected View drainPausedQueue() {
        // Returning null by default keeps the plain image button in the second right slot.
        return null;
    }

    /**
     * Called once, right after the first inflation and toolbar setup.
     */
    protected abstract void drainResumeQueue();

    /**
     * May return null, which hides the toolbar.
     */
    public abstract ToolbarConfig createToolbarConfig();

    /**
     * Empty click hooks; subclasses override only the buttons they use.
     */
    protected void onLeftButtonClick(View btn) {
    }

    protected void onRightButtonClick(View btn) {
    }
    protected void onRightButton4Click(View btn) {
    }
    protected void onRightButton3Click(View btn) {
    }
    protected void onRightButton2Click(View btn) {
    }

    /**
     * Fluent holder whose setters return this so calls can chain; every resource field left at 0
     * counts as not set.
     */
    protected static class ToolbarConfig {
        //padding in dp
        private int paddingDp = -1;

        private int visibility;
        private int titleRes;
        private int leftTitleRes;
        private int leftIconRes;
        private int rightIconRes;
        private int right2IconRes;
        private int right3IconRes;
        private int right4IconRes;
        private int colorRes;

        public ToolbarConfig setPaddingDp(int paddingDp) {
            this.paddingDp = paddingDp;
            return this;
        }

        public ToolbarConfig setRightIconRes(int rightIconRes) {
            this.rightIconRes = rightIconRes;
            return this;
        }
        public ToolbarConfig setRight2IconRes(int right2IconRes) {
            this.right2IconRes = right2IconRes;
            return this;
        }

        public ToolbarConfig setLeftTitleRes(int leftTitleRes) {
            this.leftTitleRes = leftTitleRes;
            return this;
        }

        /**
         * Takes a View visibility constant; GONE hides the toolbar and skips every other field.
         */
        public ToolbarConfig setVisibility2(int visibility) {
            this.visibility = visibility;
            return this;
        }

        public ToolbarConfig setColorRes(int colorRes) {
            this.colorRes = colorRes;
            return this;
        }
    }
}
