/*
 * Works out the distribution channel once and keeps it in a static field. It tries the normalized
 * value from WalleChannelReader, then the YP_CHANNEL manifest meta-data, then "yp0".
 */
package app.env;

import com.solterix.ypfree.AppContext;

import app.util.StringUtils;
import com.meituan.android.walle.WalleChannelReader;

public class Channel {
    public static String channel = null;

    /**
     * Each call reruns loadChannel, but every step is skipped once channel is non-empty, so the
     * first result sticks.
     */
    public static String getChannel(){
        loadChannel();
        System.out.println("YP_CHANNEL_VALUE : " + channel);
        return  channel;
    }

    //1. 通过WalleChannelReader读取
    //2. 从AndroidManifest的meta-data读取
    //3. 都取不到，使用yp0
    public static void loadChannel() {
        if(StringUtils.isEmpty(channel)){
            String apkName = WalleChannelReader.getChannel(AppContext.getInstance3());
           channel = StringUtils.normalize(apkName);
        }
        //从配置文件上读取
        if(StringUtils.isEmpty(channel)){
            // Used only when the value from WalleChannelReader.getChannel is empty after normalizing.
            channel = ChannelInfo.getMetaValue("YP_CHANNEL");
        }
        // Ensures channel is never empty after loading.
        if(StringUtils.isEmpty(channel))
            channel = "yp0";
    }
}
