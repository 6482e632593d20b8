// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), an outside sharing / sign-in service.
// Hands out the one instance of each WeChat platform.
package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private static final Platform WECHAT = new Wechat();
    private static final Platform WECHAT_MOMENTS = new WechatMoments();

    /** The platform of that name, or null for a platform this app doesn't have. */
    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return WECHAT;
        }
        if (WechatMoments.NAME.equals(name)) {
            return WECHAT_MOMENTS;
        }
        return null;
    }
}
