// Stand-in for the JPush SDK (cn.jpush.android.api), an outside push service.
// Told the outcome of JPushInterface.setAliasAndTags (0 = set).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
