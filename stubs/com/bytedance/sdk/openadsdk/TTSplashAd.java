// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), an outside ad service.
// No ad is ever served: every load answers onError, so the app's no-ad path runs.
// A loaded splash ad; the stand-in never loads one.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTSplashAd {

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    View getSplashView();

    void setSplashInteractionListener(AdInteractionListener listener);
}
