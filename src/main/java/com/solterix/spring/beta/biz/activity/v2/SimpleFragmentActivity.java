/*
 * Base activity that shows one content fragment in a fixed layout, with optional top and bottom
 * views that subclasses place into their own zones.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.solterix.ypfree.R;

/**
 * 内容为Fragment的Activity
 */

public abstract class SimpleFragmentActivity extends NaviBarActivity {

    protected Fragment contentFragment;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Each zone is made visible and filled only when the subclass returns a view.
        View bottomView = getBottomView();
        if (bottomView != null) {
            FrameLayout container = (FrameLayout) findViewById(R.id.simple_bottom_zone);
            container.setVisibility(View.VISIBLE);
            container.addView(bottomView);
        }
        View topView = getTopView();
        if (topView != null) {
            FrameLayout container = (FrameLayout) findViewById(R.id.simple_top_zone);
            container.setVisibility(View.VISIBLE);
            container.addView(topView);
        }
        // Looking up by the simple class name reuses a fragment that the FragmentManager restored
        // after recreation, instead of creating a second one under the same tag.
        contentFragment = getSupportFragmentManager().findFragmentByTag(getClass().getSimpleName());
        if (contentFragment == null) {
            contentFragment = createFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.simple_fragment_container, contentFragment, getClass().getSimpleName()).commit();
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain simple_fragment_container, simple_top_zone and
        // simple_bottom_zone, which initContent looks up.
        return R.layout.ac_simple_fragment;
    }

    @Override
    protected Fragment getContentFragment() {
        return contentFragment;
    }

    protected abstract Fragment createFragment();

    protected View getBottomView() {
        return null;
    }

    protected View getTopView() {
        return null;
    }

    @Override
    protected void onTitleChanged(String title) {
    }


}
