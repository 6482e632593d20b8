/*
 * Handles WeChat callbacks through ShareSDK's handler activity. A get-message request brings up
 * this app's own launch activity. A show-message request shows a toast of the extInfo text, but
 * only when the message carries an app-extend object.
 */
package com.solterix.ypfree.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        // Builds the intent this app's own launcher entry would use.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(launchIntent);
    }


    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null) {
            WXMediaMessage.IMediaObject mediaObject = msg.mediaObject;
            // Messages with any other media type, or none, are ignored without feedback.
            if (mediaObject != null && (mediaObject instanceof WXAppExtendObject)) {
                Toast.makeText(this, ((WXAppExtendObject) mediaObject).extInfo, Toast.LENGTH_SHORT).show();
            }
        }
    }


}
