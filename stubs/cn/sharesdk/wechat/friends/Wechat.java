// Stand-in for ShareSDK's WeChat platform (cn.sharesdk.wechat.friends.Wechat), an outside
// sharing / sign-in service. Signing in gives the identity a test set with setUserInfo(), else
// the one in the manifest meta-data WECHAT_USER_INFO (a JSON object such as
// {"openid":"o1","unionid":"u1","nickname":"n","headimgurl":"","sex":"1"}), else none (cancel).
package cn.sharesdk.wechat.friends;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.mob.MobSDK;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";
    public static final String USER_INFO_SETTING = "WECHAT_USER_INFO";

    private static volatile HashMap<String, Object> givenUser;

    /** Test hook: the identity WeChat sign-in gives from now on (null: back to the setting). */
    public static void setUserInfo(Map<String, Object> user) {
        givenUser = user == null ? null : new HashMap<>(user);
    }

    /** The identity a sign-in gives, or null when neither a test nor the setting gives one. */
    public static HashMap<String, Object> currentUserInfo() {
        HashMap<String, Object> user = givenUser;
        if (user != null) {
            return new HashMap<>(user);
        }
        return fromSetting();
    }

    private static HashMap<String, Object> fromSetting() {
        Context context = MobSDK.getContext();
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return null;
            }
            String json = info.metaData.getString(USER_INFO_SETTING);
            if (json == null || json.trim().isEmpty()) {
                return null;
            }
            JSONObject obj = new JSONObject(json);
            HashMap<String, Object> user = new HashMap<>();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                user.put(key, obj.get(key));
            }
            return user;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected HashMap<String, Object> userInfo() {
        return currentUserInfo();
    }
}
