// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), an outside ad service.
// No ad is ever served: every load answers onError, so the app's no-ad path runs.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdManager {

    /** Pangle's "no ad to fill" error code. */
    static final int ERROR_NO_AD = 20001;

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new NoAdNative();
    }

    /** Answers every load with ERROR_NO_AD, on the main thread as the SDK does. */
    private static final class NoAdNative implements TTAdNative {
        private final Handler main = new Handler(Looper.getMainLooper());

        private static String message(AdSlot slot) {
            return "暂无广告（广告位 " + (slot == null ? null : slot.getCodeId()) + "）";
        }

        @Override
        public void loadBannerExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(ERROR_NO_AD, message(slot));
                }
            });
        }

        @Override
        public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(ERROR_NO_AD, message(slot));
                }
            });
        }

        @Override
        public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(ERROR_NO_AD, message(slot));
                }
            });
        }
    }
}
