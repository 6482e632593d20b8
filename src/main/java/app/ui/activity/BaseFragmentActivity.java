/*
 * Activity that hosts a single fragment, supplied by createFragment, in the ac_simple_fragment
 * layout, with optional views above and below it. initViews is called from
 * BaseNaviActivity.onCreate. It fills the top and bottom zones when the subclass returns views,
 * then places the fragment in the container under a tag equal to the class's simple name.
 */
package app.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.solterix.ypfree.R;

import android.support.v4.app.FragmentTransaction;

/**
 * 主要用于Fragment容器。
 */
abstract public class BaseFragmentActivity extends BaseNaviActivity {
    public Fragment currentFragment2;

    /**
     * onBackPressed in UiBaseActivity reads this value, so the hosted fragment also gets the
     * Validatable back check.
     */
    @Override
    public Fragment getCurrentFragment() {
        return currentFragment2;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ac_simple_fragment;
    }

    public View getBottomZoneView() {
        return null;
    }

    abstract public Fragment createFragment();

    public View getTopZoneView() {
        return null;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstance) {
        View bottomView = getBottomZoneView();
        if (bottomView != null) {
            FrameLayout fl = (FrameLayout) findViewById(R.id.simple_bottom_zone);
            fl.setVisibility(View.VISIBLE);
            fl.addView(bottomView);
        }
        View topView = getTopZoneView();
        if (topView != null) {
            FrameLayout fl = (FrameLayout) findViewById(R.id.simple_top_zone);
            fl.setVisibility(View.VISIBLE);
            fl.addView(topView);
        }

        // Looking up the tag first reuses a fragment that the fragment manager restored after
        // recreation, instead of creating a second one.
        currentFragment2 = getSupportFragmentManager().findFragmentByTag(this.getClass().getSimpleName());
        if (currentFragment2 == null) {
            currentFragment2 = createFragment();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.simple_fragment_container, currentFragment2, getClass().getSimpleName());
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void showFragment(String tab) {
        // doesn't support fragment.
    }

}
