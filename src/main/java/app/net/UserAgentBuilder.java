/*
 * Builds a slash-separated user-agent from the package's version name and version code, the OS
 * release, the device model and the app's unique id, in the order given below.
 */
package app.net;

import com.solterix.ypfree.AppContext;

public class UserAgentBuilder {
    public static String buildUserAgent(AppContext app) {
        StringBuilder sb = new StringBuilder();
        // 构造user-agent格式:
        // YPGame.NET/版本name_版本code/Android/系统版本/手机型号/设备唯一标识
        sb.append("YPGame.NET").append("/");
        sb.append(app.getAppPackageInfo().versionName).append("_").append(
                app.getAppPackageInfo().versionCode).append("/");
        sb.append("Android").append("/");
        sb.append(android.os.Build.VERSION.RELEASE).append("/");
        sb.append(android.os.Build.MODEL).append("/");
        sb.append(app.getUniqueId());
        return sb.toString();
    }
}
