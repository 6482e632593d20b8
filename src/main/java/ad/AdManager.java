/*
 * Sets up the TTAdSdk with fixed app settings, then loads a reward video ad and shows it on the
 * given Activity once the video is cached. init configures the SDK and only logs the result of its
 * callback. loadRewardAd builds an AdSlot for the given user, asks a new TTAdNative for the ad,
 * and attaches the caller's interaction listener to the cached ad. The only shared state is TAG,
 * which every log line in loadRewardAd reads through getTag.
 */
package ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import app.util.StringUtils;
import app.util.ToastUtils;

public class AdManager {

    public static String getTag() {
        return TAG;
    }

    /**
     * Public and non-final, so assigning it from anywhere changes the tag on every later log line
     * written through getTag.
     */
    public static String TAG = "AdManager";

    public static void init(Context context) {
        // asyncInit(true) lets the SDK finish starting in the background, and the callback below
        // only logs, so callers are never told whether init failed.
        TTAdSdk.init(context,
                new TTAdConfig.Builder()
                        .appId("YOUR_APP_ID")
                        .useTextureView(true) //使用TextureView控件播放视频
                        .appName("示例免费版")
                        .titleBarTheme(1)
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .directDownloadNetworkType(4)
                        .supportMultiProcess(true)
                        .asyncInit(true)
                        .build(),
         new TTAdSdk.InitCallback() {
            @Override
            public void fail(int code, String msg) {

                Log.e("-->", code + "fail" + msg);
            }

            @Override
            public void success() {
                Log.e("-->", "success");
            }
        });
    }

    /**
     * The context is later cast to Activity to show the ad, so it must be an Activity or showing
     * fails with a ClassCastException; interactionListener may be null.
     */
    public static void loadRewardAd(final Context context, String userId, final TTRewardVideoAd.RewardAdInteractionListener interactionListener) {
        // A new TTAdNative is made on each call, and nothing from one load is kept for the next.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        //创建TTAdNative对象,用于调用广告请求接口
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_CODE_ID")
                .setSupportDeepLink(true)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID(userId)//用户id
                .setOrientation(1) //期望视频的播放方向
                .setAdLoadType(TTAdLoadType.PRELOAD)//标注此次的广告请求用途为预加载
                .build();
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(AdManager.getTag(), "Callback --> onError: " + code + ", " + message);
                // The SDK's error message goes to the user as a toast as well as to the log.
                ToastUtils.show(message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e(AdManager.getTag(), "Callback --> onRewardVideoAdLoad");
            }

            @Override
            public void onRewardVideoCached() {
                Log.e(AdManager.getTag(), "Callback --> onRewardVideoCached");
            }

            @Override
            public void onRewardVideoCached(final TTRewardVideoAd ad) {
                Log.e(AdManager.getTag(), "Callback --> onRewardVideoAdLoad"  );
                // Showing goes through StringUtils.runOnUiThread because it touches the Activity's
                // views.
                StringUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ad.showRewardVideoAd((Activity) context, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    }
                });
                // With a null listener, the ad is still shown but no interaction events reach the
                // caller.
                if(interactionListener != null){
                    ad.setRewardAdInteractionListener(interactionListener);
                }
            }

        });
    }

}
