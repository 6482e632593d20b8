// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), an outside ad service.
// No ad is ever served: every load answers onError, so the app's no-ad path runs.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onShow();
    }
}
