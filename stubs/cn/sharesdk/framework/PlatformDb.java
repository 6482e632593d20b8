// Stand-in for ShareSDK (cn.sharesdk.framework), an outside sharing / sign-in service.
// The signed-in account of a platform.
package cn.sharesdk.framework;

import java.util.Map;

public class PlatformDb {

    private volatile String userId;

    void signIn(Map<String, Object> user) {
        Object id = user.get("openid");
        if (id == null) {
            id = user.get("userid");
        }
        userId = id == null ? null : String.valueOf(id);
    }

    void signOut() {
        userId = null;
    }

    /** The signed-in user's id (WeChat's openid), or null when nobody is signed in. */
    public String getUserId() {
        return userId;
    }
}
