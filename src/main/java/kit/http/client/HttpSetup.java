package kit.http.client;

import com.solterix.spring.beta.network.http.HttpDefaults;
import com.solterix.ypfree.AppContext;

import app.common.AppConfig;
import app.env.ChannelInfo;
import app.net.UserAgentBuilder;

/**
 * 网络请求的默认设置：接口根地址、User-Agent 与公共参数 plat=1。
 * 根地址取自 manifest 的 meta-data YP_API_BASE（如 http://127.0.0.1:8930/），没有配置时沿用 AppConfig.ApiConfig 的值。
 */
public class HttpSetup {

    private static final String META_API_BASE = "YP_API_BASE";

    public static void init(AppContext context) {
        setBaseUrl(ChannelInfo.getMetaValue(META_API_BASE));
        HttpDefaults.setUserAgent(UserAgentBuilder.buildUserAgent(context));
        HttpDefaults.putParam("plat", "1");
    }

    /**
     * baseUrl 形如 scheme://host[:port]/，分别写入 ApiConfig.scheme 与 ApiConfig.host。
     */
    private static void setBaseUrl(String baseUrl) {
        if (baseUrl == null || baseUrl.indexOf("://") <= 0) {
            return;
        }
        int split = baseUrl.indexOf("://") + 3;
        String host = baseUrl.substring(split);
        if (!host.endsWith("/")) {
            host = host + "/";
        }
        AppConfig.ApiConfig.scheme = baseUrl.substring(0, split);
        AppConfig.ApiConfig.host = host;
    }

}
