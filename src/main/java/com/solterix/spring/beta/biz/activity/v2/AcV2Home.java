/*
 * Runs the home screen: it loads a banner ad into a container, refreshes the account and then
 * shows the device list fragment, and shows onboarding overlays when that fragment sends a
 * message. onCreate must find the ad container and create the ad client before a banner is
 * requested, because loadBannerAd and its callbacks use both fields. Account loading shows a
 * progress view and hides it on every path except an expired token, where the activity finishes
 * instead. Back needs two presses within two seconds to exit, and returnToHome is the static entry
 * other screens use to come back here.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo;
import com.solterix.ypfree.R;
import com.wang.avi.AVLoadingIndicatorView;

import app.cache.PrefsFactory;
import app.common.AccountDelegate;
import app.common.FragmentFactory;
import com.solterix.spring.beta.network.http.ErrorHelper;
import app.data.callback.ErrorCallback;
import app.device.list.DeviceCenterFragment;
import app.ui.activity.UiBaseActivity;
import app.update.UpdateChecker;
import app.util.StringUtils;
import app.util.ToastUtils;
import dialog.TaskDialog;

import java.util.List;

public class AcV2Home extends UiBaseActivity implements FragmentFactory, Handler.Callback {

    /**
     * Created when the activity is constructed, so it posts to the main thread; it only runs the
     * delayed reset of backPressed.
     */
    public Handler handler3 = new Handler();

    public static void returnToHome(Activity activity) {
        final Intent intent = new Intent(activity, AcV2Home.class);
        // With CLEAR_TOP and SINGLE_TOP, an AcV2Home already in the task is reused and the
        // activities above it are removed, instead of a second home being stacked; the calling
        // activity then finishes itself.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Holds the most recent fragment built by createFragment.
     */
    public DeviceCenterFragment guideFragment;
    /**
     * Set only in showGuideUnlessSeen, so hideGuideView does nothing until a guide has been shown.
     */
    public View guideView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarBgRes(R.drawable.shape_home_device_navi_bg_gradient);
        setContentView(R.layout.ac_v2_home);


        findExpressContainer();
        loadAccountInfo();


        initBannerAd();
    }

    public TTAdNative adNative;

    public final void initBannerAd() {
        adNative = TTAdSdk.getAdManager().createAdNative(this);
        loadBannerAd("945457656");
    }

    public FrameLayout expressContainer;

    public final void findExpressContainer() {
        expressContainer = findViewById(R.id.express_container);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // expressAd stays null until an ad has loaded, so the check covers a load that failed or
        // never finished.
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    @Override
    public Fragment createFragment(String tag) {
        // Each call builds a new fragment and registers this activity as its Handler.Callback,
        // which is how handleMessage receives its messages.
        guideFragment = new DeviceCenterFragment();
        guideFragment.setHandlerCallback(this);
        guideFragment.requestRefresh();
        return guideFragment;
    }

    @Override
    public int getTabIndex(String tag) {
        // Every tag maps to the same content container.
        return com.solterix.core.R.id.content_container;
    }

    /**
     * Set just before render so the render logs show milliseconds from load to render result.
     */
    public long loadStartTime = 0;
    public TTNativeExpressAd expressAd;

    public final void loadBannerAd(String codeId) {
        expressContainer.removeAllViews();
        // Requested size 600 by 150 goes into the slot as the accepted express view size.
        int adW = 600;
        int adH = 150;

        AdSlot adSlot = new AdSlot.Builder()
            .setCodeId(codeId)
            .setSupportDeepLink(false)
            .setAdCount(1)
            .setExpressViewAcceptedSize(adW, adH)
            .build();


        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                expressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null list leaves the container cleared by the earlier
                // removeAllViews.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                expressAd = ads.get(0);
                // 30 * 1000 is 30000 ms, the slide interval in milliseconds.
                expressAd.setSlideIntervalTime(30 * 1000);
                // Listeners are bound before render so the render callbacks are in place when it
                // finishes.
                bindExpressAd(expressAd);
                loadStartTime = System.currentTimeMillis();
                expressAd.render();
            }
        });
    }


    public final void bindExpressAd(TTNativeExpressAd mTTAd) {
        mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - loadStartTime));

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - loadStartTime));
                //返回view的宽高 单位 dp
                expressContainer.removeAllViews();
                // Replaces the container's contents with the rendered ad view, so at most one ad
                // view is attached.
                expressContainer.addView(view);
            }
        });
        //dislike设置
        bindDislikeCallback(mTTAd);
    }

    public final void bindDislikeCallback(TTNativeExpressAd mTTAd) {
        mTTAd.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Choosing a dislike reason hides the banner area for the rest of this activity's
                // life; nothing here makes it visible again.
                expressContainer.setVisibility(View.GONE);
                expressContainer.removeAllViews();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onShow() {

            }
        });
    }

    public final void loadAccountInfo() {
        // Without a token the content is shown at once, with no progress view and no network call.
        if (!AccountDelegate.hasToken()) {
            showMainContent();
            return;
        }
        showProgress();
        AccountDelegate.refreshAccount(new ErrorCallback<BnAccountInfo>(BnAccountInfo.class) {
            @Override
            public void onResponse(BnAccountInfo data) {
                // Progress stays visible here; fetchAccountInfoIfToken hides it when its own
                // request or check ends.
                fetchAccountInfoIfToken();
            }

            @Override
            public void onFailure(Exception error, int status, String message) {
                hideProgress();
                if (ErrorHelper.isTokenExpired(status)) {
                    // An expired token finishes the activity without showing the content.
                    AcV2Home.this.finish();
                } else {
                    if (!StringUtils.isEmpty(message)) {
                        ToastUtils.show(AcV2Home.this, message);
                    }
                    showMainContent();
                }
            }
        });
    }

    /**
     * Fetches only when getToken2 is non-empty, else just hides progress and shows the content.
     * Success and failure both hide progress and show the
     * content.
     */
    private void fetchAccountInfoIfToken() {
        if (!StringUtils.isEmpty(AccountDelegate.getToken2())) {
            AccountDelegate
                .fetchAccountInfo(new ErrorCallback<BnAccountInfo>(BnAccountInfo.class) {
                    @Override
                    public void onResponse(BnAccountInfo data) {
                        hideProgress();
                        showMainContent();
                    }

                    @Override
                    public void onFailure(Exception error, int status, String message) {
                        hideProgress();
                        if (!StringUtils.isEmpty(message)) {
                            ToastUtils.show(AcV2Home.this, message);
                        }
                        showMainContent();
                    }
                });
        } else {
            hideProgress();
            showMainContent();
        }
    }

    public final void showMainContent() {
        setStatusBarBgColor(getResources().getColor(R.color.white));
        // The fragment for DeviceCenterFragment.TAG comes from createFragment, so showing it also
        // registers the message callback and asks the fragment to refresh.
        showFragment(DeviceCenterFragment.TAG);
        setLightStatusBar(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the visible fragment, since the fragment's own requests deliver
        // their results through this activity.
        if (getCurrentFragment() != null) {
            getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }


    public boolean backPressed = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // First press shows a toast and arms the flag, and the posted task disarms it after
            // 2000 ms; for example presses at 0 s and 1.5 s exit, but presses at 0 s and 2.5 s
            // only show the toast twice.
            if (!backPressed) {
                backPressed = true;
                ToastUtils.show(this, getResources().getString(
                    R.string.string_toast_activity_home_againexit));
                handler3.postDelayed(() -> backPressed = false, 2000);
            } else {
                finish();
            }
            // Returning false for back keeps the default back handling from also running.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UpdateChecker.checkUpdate(this);

        Log.e("--aj--", getSupportFragmentManager().getFragments().toString());

        // Only the last fragment in the manager's list is checked, and it is refreshed only when
        // it is a TaskDialog.
        if (getSupportFragmentManager().getFragments().size() > 0) {
            if (getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getFragments().size() - 1) instanceof TaskDialog) {
                TaskDialog i = (TaskDialog) getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getFragments().size() - 1);
                i.refreshTask();
            }
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        // Message code 16 shows the refresh guide only when its obj reads as
        // DeviceCenterFragment.AUTO_TAG; every message, handled or not, returns true.
        if (what == 16) {
            Object obj = msg.obj;
            if (obj != null && StringUtils.isEqual(obj.toString(), DeviceCenterFragment.AUTO_TAG)) {
                showRefreshGuide();
            }
            return true;
        }

        return true;
    }

    public final void hideGuideView() {
        if (guideView != null) {
            guideView.setVisibility(View.GONE);
        }
    }

    public final void showGuide(String key, final int resIds[], final View.OnClickListener clickLis) {
        showGuideUnlessSeen(key, resIds, true, clickLis);
    }

    /**
     * Shows the first image of resIds as the overlay background while the key's first-launch flag
     * is still set, so resIds must hold at least one id. With once set the flag is cleared right
     * away and the overlay will not appear again for that key.
     */
    public final void showGuideUnlessSeen(final String key, final int resIds[], boolean once,
                                     final View.OnClickListener clickLis) {
        if (PrefsFactory.corePrefs().isFirstTimeLaunch(key)) {
            guideView = findViewById(R.id.view_guide);
            guideView.setBackgroundResource(resIds[0]);
            guideView.setVisibility(View.VISIBLE);
            guideView.setOnClickListener(clickLis);
            if (once) {
                PrefsFactory.corePrefs().clearFirstTimeLaunch(key);
            }
        }
    }

    public final void showRefreshGuide() {
        if (AccountDelegate.hasToken()) {
            // The first overlay uses once false, so the flag stays set until the user taps it;
            // that tap calls showGuide with the same key, which still finds the flag set, shows
            // the second image and clears the flag, and a tap on the second image hides the
            // overlay. If the user never taps the first image, each later message shows it again.
            showGuideUnlessSeen(DeviceCenterFragment.AUTO_TAG,
                new int[]{R.drawable.img_v2_guide_device_list_manual_refresh}, false,
                view -> {
                    showGuide(DeviceCenterFragment.AUTO_TAG, new int[]{
                            R.drawable.img_v2_guide_device_list_auto_refresh},
                        view1 -> {
                            hideGuideView();
                        });

                });
        }
    }


    public final void showProgress() {
        View progressBar = findViewById(R.id.centerProgressBar);
        // Both progress methods check for null views, so they can be called whether or not the
        // layout holds the progress bar or its indicator.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            AVLoadingIndicatorView avi = progressBar.findViewById(com.solterix.core.R.id.avi);
            if (avi != null) {
                avi.show();
            }
        }
    }

    public final void hideProgress() {
        View progressBar = findViewById(R.id.centerProgressBar);
        if (progressBar != null) {
            AVLoadingIndicatorView avi = progressBar.findViewById(com.solterix.core.R.id.avi);
            if (avi != null) {
                avi.hide();
            }
            progressBar.setVisibility(View.GONE);
        }
    }

}
