// Stand-in for ShareSDK's WeChat message types (cn.sharesdk.wechat.utils), an outside service.
// An app-defined payload: extInfo is the text the sending app attached.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
