// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), an outside ad service.
// No ad is ever served: every load answers onError, so the app's no-ad path runs.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    PRELOAD
}
