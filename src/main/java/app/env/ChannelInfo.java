/*
 * Reads the application's manifest meta-data through the package manager, for channel lookup.
 */
package app.env;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.solterix.ypfree.AppContext;

public class ChannelInfo {

    /**
     * Any exception is logged as a configuration reminder and gives null instead of propagating.
     */
    public static Bundle getMetaData() {
        try {
            String pkgName = AppContext.getInstance3().getPackageName();
            ApplicationInfo appInfo = AppContext.getInstance3().getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            return bundle;
        } catch (Exception e){
            Log.e("CHANNEL_INFO", "Dear developer. Don't forget to configure <meta-data android:name=\"YP_CHANNEL\" android:value=\"testValue\"/> in your AndroidManifest.xml file.");
            return null;
        }
    }

    /**
     * Returns "" when no bundle could be read, but null when the bundle exists without the key.
     */
    public static String getMetaValue(String key ){
        Bundle data = getMetaData();
        if(data!=null){
            return data.getString(key);
        }
        return "";
    }

}
