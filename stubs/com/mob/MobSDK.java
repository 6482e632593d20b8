// Stand-in for the Mob SDK core (com.mob.MobSDK) that ShareSDK runs on, an outside service.
// init() keeps the application context for the ShareSDK stand-in; the privacy-policy answer is
// only recorded.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static volatile Context context;
    private static volatile Boolean policyGranted;

    public static void init(Context ctx) {
        context = ctx == null ? null : (ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx);
    }

    /** The context given to init(), or null before it. */
    public static Context getContext() {
        return context;
    }

    /** Records whether the user accepted the privacy policy; the caller passes no callback (null). */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        policyGranted = granted;
    }
}
