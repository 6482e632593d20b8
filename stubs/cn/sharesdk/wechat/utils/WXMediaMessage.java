// Stand-in for ShareSDK's WeChat message types (cn.sharesdk.wechat.utils), an outside service.
// A message WeChat hands to the app.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    /** The payload of a message. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
