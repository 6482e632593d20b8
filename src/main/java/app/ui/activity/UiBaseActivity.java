/*
 * Base activity that installs the shared activity_v2_ui_base layout and routes content, navigation
 * bar, status bar, loading dialog, fragment switching and view helpers through it. onCreate styles
 * the status bar and sets the base layout through super.setContentView. It then registers the
 * activity as its own FragmentFactory when it implements one, and adds the bar returned by
 * createNaviBar. After that, both setContentView overrides place content inside the
 * activity_content container. The by-id helpers post their work through the BaseActivity handler,
 * so it takes effect on a later pass of the message loop.
 */
package app.ui.activity;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.annotation.UiThread;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solterix.spring.beta.biz.view.CvDrawableText;
import com.solterix.ypfree.R;

import android.support.v4.app.FragmentManager;

import app.common.DialogHelper;
import app.common.FragmentFactory;
import app.common.Validatable;
import com.solterix.spring.ui.view.MoreTextView;
import app.widget.label.LoadingDialog;
import app.util.StringUtils;

import app.common.StatusBarUtil;

/**
 * 为{@link BaseActivity}提供通用样式。
 */
@SuppressLint("Registered")
public class UiBaseActivity extends BaseActivity {
    /**
     * Set by setupFragmentFactory only when the activity itself implements FragmentFactory.
     * showFragment returns early while this is null.
     */
    public FragmentFactory fragmentFactory;
    public LoadingDialog loadingDialog;
    /**
     * This is the fragment most recently chosen by showFragment. onBackPressed reads it through
     * getCurrentFragment.
     */
    public Fragment currentFragment;

    public void applyStatusBarStyle() {
        if (useGradientStatusBar()) {
            // The color is resolved here, so setStatusBarColorRes receives a color value, not a
            // resource id.
            setStatusBarColorRes(android.support.v4.content.ContextCompat.getColor(this, R.color.day_colorPrimaryDark));
        }
    }

    /**
     * 动态申请读手机状态权限
     */
    public final void requestPhonePermission() {
        // If shouldShowRequestPermissionRationale returns true, a dialog sends the user to this app's settings page;
        // otherwise the permission is requested with code 11010.
        int request = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        // Nothing happens when the permission is already granted.
        if (request != PERMISSION_GRANTED) {
            boolean showEd = android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE);
            if (showEd) {
                android.support.v7.app.AlertDialog.Builder builder = DialogHelper.createAlertDialogBuilder(this);
                builder.setTitle(getResources().getString(R.string.string_dialog_activity_uibase_hinttitle));
                builder.setMessage(getResources().getString(R.string.string_dialog_activity_uibase_hintmsg));
                builder.setPositiveButton(getResources().getString(R.string.string_dialog_activity_uibase_toset), (dialog, which) -> {
                    Intent intent = new Intent()
                        .setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                });
                builder.setNegativeButton(getResources().getString(R.string.string_dialog_activity_uibase_cancel), (dialog, which) -> dialog.dismiss());
                builder.show();
            } else {
                android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 11010);
            }
        }
    }

    /**
     * Set up status bar color in <b>light</b> style or not.
     */
    public final void setLightStatusBar(boolean lightMode) {
        // lightMode true clears SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, so the system draws light icons.
        // false sets the flag, so it draws dark icons. Below Android M nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flag = getWindow().getDecorView().getSystemUiVisibility();

            getWindow().getDecorView().setSystemUiVisibility(
                    lightMode ? (flag & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) : flag | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            );
        }
    }

    public void setStatusBarBgRes(int resId) {
        findViewById(com.solterix.core.R.id.navi_status_bar_bg).setBackgroundResource(resId);
    }

    public void setStatusBarBgColor(int color) {
        findViewById(com.solterix.core.R.id.navi_status_bar_bg).setBackgroundColor(color);
    }

    public void setStatusBarColorRes(int color) {
        StatusBarUtil.setColor(color, getWindow());
    }


    public void showLoading() {
        showLoadingDialog(true);
    }

    /**
     * One dialog instance is reused. Its cancelable setting is updated on every call, and show is
     * skipped while it is already visible, so repeated calls never stack dialogs.
     */
    public void showLoadingDialog(boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setCancelable(cancelable);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public View createNaviBar() {
        // no navigation bar by default.
        return null;
    }

    public final void setupFragmentFactory() {
        // hasFragmentSupport returns true by default, so implementing FragmentFactory is enough
        // unless a subclass overrides it.
        if (FragmentFactory.class.isInstance(this) && hasFragmentSupport()) {
            setFragmentFactory((FragmentFactory) this);
        }
    }

    public final void setupNaviBar() {
        View nav = createNaviBar();
        // The container becomes visible only when a subclass returns a bar, because the default
        // createNaviBar returns null.
        if (nav != null) {
            FrameLayout fl = (FrameLayout) findViewById(com.solterix.core.R.id.navi_container);
            fl.setVisibility(View.VISIBLE);
            fl.addView(nav);
        }
    }

    public final void setupViews() {
    }

    /**
     * 针对匹配的类进行回调。
     */
    public void setCheckedByIds(final boolean checked, @IdRes int... ids) {
        // Only views that are CompoundButtons are changed; ids that resolve to other view types,
        // or to nothing, are skipped.
        applyToViews(new ViewApplier<CompoundButton>(CompoundButton.class) {
            @Override
            public void applyToView(CompoundButton view) {
                view.setChecked(checked);
            }
        }, ids);
    }

    /**
     * 针对匹配的类进行回调。
     */
    public void setClickListenerByIds(final View.OnClickListener listener, @IdRes int... ids) {
        applyToViews(new ViewApplier<View>(View.class) {
            @Override
            public void applyToView(View view) {
                view.setOnClickListener(listener);
            }
        }, ids);
    }

    public void setDrawableTextByIds(final String text, @IdRes int... ids) {
        applyToViews(new ViewApplier<CvDrawableText>(CvDrawableText.class) {

            @Override
            public void applyToView(CvDrawableText view) {
                view.setText(text);
            }
        }, ids);
    }

    public void hideView(final View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void showView(final View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void goneByIds(@IdRes int... ids) {
        setVisibilityByIds(View.GONE, ids);
    }

    public void setGoneOrVisibleByIds(boolean gone, @IdRes int... ids) {
        setVisibilityByIds(gone ? View.GONE : View.VISIBLE, ids);
    }

    public void visibleByIds(@IdRes int... ids) {
        setVisibilityByIds(View.VISIBLE, ids);
    }

    public void setTextResByIds(@StringRes final int res, @IdRes int... ids) {
        // The string is resolved now, but the texts are set later through the posted ViewApplier.
        final String text = getString(res);
        setTextByIds(text, ids);
    }

    public void setTextByIds(final String text, @IdRes int... ids) {
        applyToViews(new ViewApplier<TextView>(TextView.class) {
            @Override
            public void applyToView(TextView view) {
                view.setText(text);
            }
        }, ids);
    }

    public final void setVisibilityByIds(final int visibility, @IdRes int... ids) {
        applyToViews(new ViewApplier<View>(View.class) {
            @Override
            public void applyToView(View view) {
                view.setVisibility(visibility);
            }
        }, ids);
    }

    public final <T extends View> void applyToViews(final ViewApplier<T> applier, @IdRes int... ids) {
        if (StringUtils.isNullOrEmpty(applier, ids)) {
            return;
        }
        applier.applyToIds(ids);
    }

    public final int getContentContainerId() {
        return com.solterix.core.R.id.activity_content;
    }

    public boolean hasFragmentSupport() {
        return true;
    }

    public boolean useGradientStatusBar() {
        return true;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Returns null below Lollipop, because Window.getStatusBarColor is only available from that
     * level.
     */
    public Integer getStatusBarColor2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getWindow().getStatusBarColor();
        } else {
            return null;
        }
    }

    public int getStatusBarHeight() {
        // A fixed 73 dp converted to pixels by MoreTextView.dpToPx, not a height measured from the
        // system.
        return MoreTextView.dpToPx(this, 73.0F);
    }

    public void setFragmentFactory(FragmentFactory fragmentFactory) {
        this.fragmentFactory = fragmentFactory;
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getCurrentFragment();
        // A Validatable fragment gets isValid called first; true means it handled back itself.
        if (Validatable.class.isInstance(fragment)) {
            if (((Validatable) fragment).isValid()) return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyStatusBarStyle();
        // The base layout is set through super, because this class's setContentView overrides
        // inflate into activity_content, which exists only once this layout is set.
        super.setContentView(R.layout.activity_v2_ui_base);
        setupViews();
        setupFragmentFactory();
        setupNaviBar();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 11010:
                // Only the first result is checked. When it is denied and a rationale may still be
                // shown, requestPhonePermission runs again and takes the dialog path.
                if (grantResults.length > 0 && grantResults[0] != PERMISSION_GRANTED
                        && android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                    requestPhonePermission();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Show fragment. Set up {@link UiBaseActivity#fragmentFactory} first.
     * @param tab to show.
     */
    public void showFragment(String tab) {
        // Example: on the first switch from "home" to "mine", home is hidden, then "mine" is
        // created, added under tag "mine" to the container given by getTabIndex and made current.
        // Switching back finds "home" by tag and shows it. commitAllowingStateLoss lets these
        // commits happen even after state has been saved.
        if (fragmentFactory == null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tab);
        if (currentFragment != null) {
            android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
            ft.hide(currentFragment);
            ft.commitAllowingStateLoss();
        }
        currentFragment = fragment;
        if (currentFragment == null) {
            currentFragment = fragmentFactory.createFragment(tab);
            android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
            ft.add(fragmentFactory.getTabIndex(tab), currentFragment, tab);
            ft.commitAllowingStateLoss();
        } else {
            android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
            ft.show(currentFragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Redirect method of {@link UiBaseActivity#onRefreshStateChanged(boolean)}, and default is
     * refresh stopped currently.
     */
    @UiThread
    public void refreshPage() {
        // Reports that refreshing has stopped; subclasses react by overriding
        // onRefreshStateChanged.
        onRefreshStateChanged(false);
    }

    @Override
    public void setContentView(int layoutResID) {
        // setup body.
        LayoutInflater.from(this).inflate(layoutResID, (ViewGroup) findViewById(getContentContainerId()), true);
    }

    /**
     * Called when the refresh state changes; does nothing by default.
     * @param isRefreshing whether the page is refreshing.
     */
    @UiThread
    public void onRefreshStateChanged(boolean isRefreshing) {
        // do nothing.
    }

    @Override
    public void setContentView(View view) {
        // setup body.
        FrameLayout fl = (FrameLayout) findViewById(getContentContainerId());
        // The view fills the container in both width and height.
        fl.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Subclasses implement applyToView for one view type. applyToIds filters views by targetClass,
     * so ids with no view, or with a view of another type, are skipped.
     */
    public abstract class ViewApplier<T> {
        public Class<T> targetClass;

        public ViewApplier(Class<T> targetClass, @IdRes int... ids) {
            this.targetClass = targetClass;
        }

        public abstract void applyToView(T view);

        public void applyToIds(@IdRes int... ids) {
            // The loop runs later through post2, so it sees views set up after the call, and it is
            // dropped once the handler finds the activity dead.
            post2(() -> {
                for (int id : ids) {
                    View view = findViewById(id);
                    if (targetClass.isInstance(view)) {
                        applyToView((T) view);
                    }
                }
            });
        }
    }
}
