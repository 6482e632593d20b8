// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), an outside push service.
// No push server is reached: the calls are recorded (see calls()) and the stopped flag and the
// alias are kept here, so the app's code runs as it would with the SDK present.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class JPushInterface {

    private static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());
    private static volatile boolean stopped = false;

    /** The calls made so far, oldest first, e.g. "setAliasAndTags u123 null". */
    public static List<String> calls() {
        synchronized (CALLS) {
            return new ArrayList<>(CALLS);
        }
    }

    public static void stopPush(Context context) {
        CALLS.add("stopPush");
        stopped = true;
    }

    public static void resumePush(Context context) {
        CALLS.add("resumePush");
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    /** Records the alias and tags and reports success (code 0) on the main thread. */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags, final TagAliasCallback callback) {
        CALLS.add("setAliasAndTags " + alias + " " + tags);
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }
}
