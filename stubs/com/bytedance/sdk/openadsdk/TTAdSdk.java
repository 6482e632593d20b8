// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), an outside ad service.
// No ad is ever served: every load answers onError, so the app's no-ad path runs.
// Entry point: init() completes at once (there is nothing to set up), getAdManager() hands out
// the manager whose ad loaders always fail.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        if (callback != null) {
            callback.success();
        }
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
