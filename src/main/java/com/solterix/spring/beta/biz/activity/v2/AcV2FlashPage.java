/*
 * Runs the app's splash screen. On first launch it shows a privacy dialog, then checks the storage
 * permissions from AppConfig. When all are granted it requests a splash ad with a 3000 ms timeout
 * and shows it in the splash container. A denied request is asked again once; after that the user
 * may be sent to the app's settings screen, and coming back from there reruns the check. Every ad
 * error, load timeout, skip or countdown end leaves through finishAndGoHome.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.solterix.ypfree.R;
import com.umeng.analytics.MobclickAgent;

import app.common.AppConfig;
import app.common.DialogHelper;
import app.cache.PrefsFactory;
import dialog.PrivacyDialog;

import java.util.ArrayList;
import java.util.List;

public class AcV2FlashPage extends FragmentActivity {

    //开屏广告加载超时时间
    private static final int AD_TIME_OUT = 3000;
    /**
     * Request code for the runtime permission request, checked in onRequestPermissionsResult; the
     * next code tags the settings screen so onActivityResult can recognise the return.
     */
    private static final int REQUEST_PERMISSION_FLASH = 11010;
    private static final int REQUEST_PERMISSION_FLASH2 = 11011;

    public String splashCodeId = "YOUR_SPLASH_CODE_ID";
    public FrameLayout splashContainer;

    /**
     * Created in onCreate before the permission flow starts, because checkPermissionsThenAd can
     * call loadSplashAd at once.
     */
    public TTAdNative adNative;


    /**
     * Common exit used by the ad callbacks and the permission paths: this page closes and the home
     * screen is started.
     */
    public final void finishAndGoHome() {
        finish();
        AcV2Home.returnToHome(AcV2FlashPage.this);
    }

    /**
     * Builds a preload request sized 1080x1920 and loads it asynchronously; the SDK reports back
     * through exactly one of the listener methods below, or times out after AD_TIME_OUT.
     */
    public final void loadSplashAd() {
        //创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(splashCodeId)
                .setImageAcceptedSize(1080, 1920)
                .setAdLoadType(TTAdLoadType.PRELOAD)//标注此次广告请求为预加载
                .build();
        //请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("--aj--",String.valueOf(message));
                // The error text goes to onAdError first, then the page leaves without showing an
                // ad.
                onAdError(message);
                finishAndGoHome();
            }

            @Override
            public void onTimeout() {
                finishAndGoHome();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // With no view, no container, or a page already closing, there is nothing to show,
                // so it leaves at once.
                if(view == null || splashContainer==null || isFinishing()){
                    finishAndGoHome();
                }
                else{
                    // Clears the container so that only this splash view is shown.
                    splashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    splashContainer.addView(view);
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("--aj--","onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("--aj--","onAdSkip");
                        finishAndGoHome();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("--aj--","onAdTimeOver");
                        finishAndGoHome();
                    }

                });
            }
        }, AD_TIME_OUT);
    }

    public final void onAdError(String message) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_v2_flash);
        splashContainer = findViewById(R.id.splash_container);
        findViewById(R.id.splash_bg);

        adNative = TTAdSdk.getAdManager().createAdNative(this);
        // The first-launch flag is stored under the key "--aj--"; the dialog callback clears it
        // and goes on whatever value continueInstall has, so the dialog is shown only once.
        if(PrefsFactory.corePrefs().isFirstTimeLaunch("--aj--")) {
            PrivacyDialog dialog = new PrivacyDialog();
            dialog.showPrivacyDialog(this, new app.util.DialogHelper.ResultCallback() {
                @Override
                public void onResult(boolean continueInstall) {
                    PrefsFactory.corePrefs().clearFirstTimeLaunch("--aj--");
                    checkPermissionsThenAd();
                }
            });
        } else {
            checkPermissionsThenAd();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the settings screen reruns the full check, whatever resultCode is.
        if(requestCode == REQUEST_PERMISSION_FLASH2) {
            checkPermissionsThenAd();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION_FLASH) return;
        boolean exit = false;
        // One denied entry is enough to take the denial path; for example [GRANTED, DENIED] stops
        // at the second entry with exit true.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                // Permission Denied
                exit = true;
                break;
            }
        }
        if(exit) {
            // The shown-flag is keyed by the first requested permission. On the first denial the
            // request is repeated and the flag is set, so a second denial reaches the else branch.
            // exit can only be true when there was at least one result, so permissions[0] exists.
            if (!PrefsFactory.corePrefs().isPermissionRationaleShown(permissions[0])) {
                requestMissingPermissions();
                PrefsFactory.corePrefs().setPermissionRationaleShown(permissions[0], true);
            } else {
                // The settings dialog appears only if some storage permission is still missing and
                // is not marked required; otherwise the app goes home without the ad.
                boolean reqSetting = false;
                for(AppConfig.Permission permission : AppConfig.PermissionList.storagePermissions) {
                    int permissionStatus = ContextCompat.checkSelfPermission(this, permission.getName());
                    if (permissionStatus != PackageManager.PERMISSION_GRANTED && !permission.isRequired()) {
                        reqSetting = true;
                        break;
                    }
                }
                if (reqSetting) {
                    AlertDialog.Builder builder = DialogHelper.createAlertDialogBuilder(this);
                    builder.setTitle(getResources().getString(R.string.string_dialog_activity_uibase_hinttitle));
                    builder.setMessage(getResources().getString(R.string.string_dialog_activity_uibase_hintmsg));
                    // Opens this app's details page in system settings; its return comes back
                    // through onActivityResult with the second request code.
                    builder.setPositiveButton(getResources().getString(R.string.string_dialog_activity_uibase_toset), (dialog, which) -> {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_PERMISSION_FLASH2);
                    });
                    builder.setNegativeButton(getResources().getString(R.string.string_dialog_activity_uibase_cancel), (dialog, which) -> {
                        jumpToHome();
                    });
                    builder.show();
                }
                else {
                    jumpToHome();
                }
            }
        } else {
            // Every result granted: go on to the splash ad.
            loadSplashAd();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("Splash");
    }

    /**
     * Collects every storage permission not yet granted and asks for all of them in one request.
     * For example, with two permissions and one granted, a one-item array is sent. It returns true
     * only when a request was made, and the answer comes through onRequestPermissionsResult.
     */
    public final boolean requestMissingPermissions() {
        List<String> missing = new ArrayList<String>();
        for(AppConfig.Permission permission : AppConfig.PermissionList.storagePermissions) {
            String permissionName = permission.getName();
            int permissionStatus = ContextCompat.checkSelfPermission(this, permissionName);
            if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                missing.add(permissionName);
            }
        }
        boolean need = missing.size() != 0;
        if (need) {
            String[] permissions = new String[missing.size()];
            ActivityCompat.requestPermissions(
                    this, missing.toArray(permissions),
                    REQUEST_PERMISSION_FLASH);
        }
        return need;
    }

    public final void checkPermissionsThenAd() {
        // 检查是否缺少权限
        boolean missing = requestMissingPermissions();
        // When a request was made, the ad waits for the permission result instead of loading here.
        if(!missing) {
            loadSplashAd();
        }
    }

    public final void jumpToHome() {
        finishAndGoHome();
    }

}
