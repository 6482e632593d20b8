package com.solterix.spring.beta.biz.activity.v2;

import android.support.v4.app.Fragment;
import android.view.View;

import com.solterix.ypfree.R;

import app.ui.activity.UiBaseActivity;

/**
 * The v2 screens' names for the parts of {@link UiBaseActivity}: the toolbar is its navi bar, the
 * toolbar background its status bar background, the content fragment its current fragment.
 */
public abstract class BaseHomeActivity extends UiBaseActivity {

    /**
     * A screen's own navi bar view replaces the toolbar.
     */
    @Override
    public View createNaviBar() {
        View naviBar = createNaviBarView();
        return naviBar != null ? naviBar : createToolbar();
    }

    protected View createToolbar() {
        return null;
    }

    protected View createNaviBarView() {
        return null;
    }

    protected void setToolbarBackground(int resId) {
        setStatusBarBgRes(resId);
    }

    protected boolean useGradientToolbar() {
        return useGradientStatusBar();
    }

    protected Fragment getContentFragment() {
        return getCurrentFragment();
    }

    protected void onTitleChanged(String title) {
    }

    /**
     * True once a navi bar was put in place.
     */
    public boolean isNaviBarEnabled() {
        return findViewById(R.id.navi_container).getVisibility() == View.VISIBLE;
    }

    public void setNaviBackground(int resId) {
        findViewById(R.id.navi_container).setBackgroundResource(resId);
    }

    public void setTitleVisible(boolean visible) {
        View title = findViewById(R.id.toolbar_title);
        if (title != null) {
            title.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void onTitleRightClick(View view) {
    }

    public void hideLoading() {
        dismissLoading();
    }
}
