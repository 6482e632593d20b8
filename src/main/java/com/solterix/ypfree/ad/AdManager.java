/*
 * Wraps the TTAdSdk ad library. initSdk configures and starts the SDK, and loadRewardVideo then
 * asks it for a reward video that is shown as soon as it loads. Load results are only logged, so
 * callers hear back solely through the interaction listener they pass.
 */
package com.solterix.ypfree.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class AdManager {

    private static String TAG = "AdManager";

    /**
     * loadRewardVideo depends on the SDK set up here, since it gets its loader from
     * TTAdSdk.getAdManager(). Debug logging and multi-process support are switched on.
     */
    public static void initSdk(Context context) {
        TTAdSdk.init(context,
                new TTAdConfig.Builder()
                        .appId("")
                        .useTextureView(true) //使用TextureView控件播放视频
                        .appName("")
                        .titleBarTheme(1)//落地页主题
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .debug(true) //开启调试日志
                        .directDownloadNetworkType(4) //允许直接下载的网络状态集合
                        .supportMultiProcess(true) //是否支持多进程
                        .asyncInit(true)
                        .build());
    }

    /**
     * adSlotId is sent as the AdSlot user ID, and the slot asks for a reward amount of 3 in
     * orientation 1. A failed load is logged and nothing is reported to the caller.
     */
    public static void loadRewardVideo(final Context context, String adSlotId, TTRewardVideoAd.RewardAdInteractionListener adInteractionListener) {
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);
        adNative.loadRewardVideoAd(
                new AdSlot.Builder()
                        .setCodeId("")
                        .setSupportDeepLink(true)
                        .setRewardName("") //奖励的名称
                        .setRewardAmount(3)  //奖励的数量
                        .setUserID(adSlotId)//用户id
                        .setOrientation(1)//期望视频的播放方向
                        .build(),
                new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Log.e(TAG, "Callback --> onError: " + code + ", " + message);
                    }

                    @Override
                    public void onRewardVideoCached() {
                        Log.e(TAG, "Callback --> onRewardVideoCached");
                    }

                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                        Log.e(TAG, "Callback --> onRewardVideoAdLoad");
                        // Shows the ad at once, so context must be an Activity or this cast
                        // throws. The listener, when non-null, is attached after showing.
                        ad.showRewardVideoAd(((Activity) context), TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");//场景分类
                        if (adInteractionListener != null) {
                            ad.setRewardAdInteractionListener(adInteractionListener);
                        }
                    }
                });
    }

}
