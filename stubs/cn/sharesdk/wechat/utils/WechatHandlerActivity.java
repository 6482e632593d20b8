// Stand-in for ShareSDK's WeChat callback activity (cn.sharesdk.wechat.utils), an outside
// service. Only the WeChat app starts this activity with a message; there is none here, so it
// finishes at once. Subclasses override the two hooks that a WeChat message would reach.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    /** WeChat asks the app for content. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat shows content the app sent before. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
