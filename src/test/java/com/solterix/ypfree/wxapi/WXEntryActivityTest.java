package com.solterix.ypfree.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.solterix.spring.beta.biz.activity.v2.AcV2FlashPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void wechatCallbackShowsTheAppsMessageAndBringsTheAppForward() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertTrue(entry.isFinishing());
        WXAppExtendObject payload = new WXAppExtendObject();
        payload.extInfo = "来自微信的消息";
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = payload;
        entry.onShowMessageFromWXReq(message);
        assertEquals("来自微信的消息", ShadowToast.getTextOfLatestToast());
        entry.onGetMessageFromWXReq(message);
        assertEquals(AcV2FlashPage.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }
}
