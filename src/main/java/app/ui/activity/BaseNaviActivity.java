/*
 * Adds a common navigation bar with a back button, a title and a right-hand text button to
 * UiBaseActivity, and drives content setup from onCreate. super.onCreate builds the base layout
 * and calls createNaviBar through setupNaviBar, so titleView and rightButtonView are already set
 * when this class runs. This class then sets the status bar background, inflates getLayoutRes into
 * the content container and calls initViews. A layout resource of 0 skips the inflation.
 */
package app.ui.activity;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.ypfree.R;

/**
 * V2版本用的导航栏（navigation）。
 */
abstract public class BaseNaviActivity extends UiBaseActivity {
    /**
     * rightClickListener stays null until a subclass sets one. titleView and rightButtonView stay
     * null until createNaviBar runs, which is why the setters check them first.
     */
    public NaviRightClickListener rightClickListener;
    public TextView titleView, rightButtonView;

    public void onBackClick(View view) {
        finish();
    }

    public void setRightText(String text) {
        if (rightButtonView != null) {
            rightButtonView.setText(text);
        }
    }

    public void setRightClickListener(NaviRightClickListener listener) {
        rightClickListener = listener;
    }

    public void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }


    @Override
    public View createNaviBar() {
        View navi = LayoutInflater.from(this).inflate(R.layout.view_v2_navi_bar_common, null);
        ImageView btnLeft = (ImageView) navi.findViewById(R.id.toolbar_action_button_left);
        // The back icon can be overridden through getBackIconRes. A tap on it finishes the
        // activity through onBackClick.
        btnLeft.setImageResource(getBackIconRes());
        btnLeft.setOnClickListener(this::onBackClick);
        titleView = (TextView) navi.findViewById(R.id.toolbar_title);
        rightButtonView = (TextView) navi.findViewById(R.id.toolbar_action_button_right_txt);
        titleView.setText(getTitleText());
        // The listener is read on each click, so it may be set after the bar is built; without one
        // the tap does nothing.
        rightButtonView.setOnClickListener(v -> {
            if (rightClickListener != null) {
                rightClickListener.onClick();
            }
        });
        return navi;
    }

    /**
     * @return the layout's resource.
     */
    @LayoutRes
    abstract public int getLayoutRes();

    /**
     * @return title of navigation header.
     */
    abstract public String getTitleText();

    /**
     * Initiate.
     * @see android.app.Activity#onCreate(Bundle)
     */
    abstract public void initViews(@Nullable Bundle savedInstance);

    @DrawableRes
    public int getBackIconRes() {
        return R.drawable.ic_navi_back_arrow;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarBgRes finds its view in the base layout, so it must run after super.onCreate
        // has installed that layout.
        if (useGradientStatusBar()) {
            setStatusBarBgRes(R.drawable.shape_home_device_navi_bg_gradient);
        }
        if (getLayoutRes() != 0) {
            setContentView(getLayoutRes());
        }
        initViews(savedInstanceState);
    }

    public interface NaviRightClickListener {
        void onClick();
    }
}
