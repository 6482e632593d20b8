package compat.context.boot;

import android.content.Context;

/**
 * Start-up hook that runs in Application.attachBaseContext, before onCreate. With minSdkVersion 21
 * the platform loads every dex file of the APK itself, so there is nothing to install here.
 */
public final class ContextInitializer {

    private ContextInitializer() {
    }

    public static void attach(Context context) {
    }
}
