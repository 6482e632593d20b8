/*
 * Application subclass that boots the app process. onCreate stores the static instance and
 * initializes the analytics and share SDKs. It then starts a background thread for HTTP, package
 * scanning and environment setup, restores the saved account, syncs stats and initializes ads.
 * Preference and account helpers read and write string settings through AppStorage.
 */
package com.solterix.ypfree;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;
import com.mob.MobSDK;
import com.solterix.spring.bean.User;
import com.solterix.spring.beta.content.PushAliasManager;
import com.solterix.spring.beta.content.YWifiMonitor;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import compat.context.boot.ContextInitializer;
import ad.AdManager;
import app.storage.AppStorage;
import app.core2.ToastApp;
import app.common.AccountDelegate;
import app.common.BackgroundTask;
import app.common.CloneAppDetector;
import app.env.Channel;
import app.env.Environment2;
import app.sync.SyncGate;
import app.net.UserAgentBuilder;
import app.util.ApkUtils;
import app.util.AppFlags;
import app.util.SharedPrefs;
import app.util.StringUtils;
import kit.http.client.HttpSetup;

import java.util.UUID;

public class AppContext extends ToastApp {

    /**
     * Set in onCreate and null before it; getInstance3 returns it.
     */
    public static AppContext instance2;

    public boolean isLoggedIn() {
        // Depends only on the token held by AccountDelegate, not on the account keys stored here.
        return AccountDelegate.hasToken();
    }


    public static AppContext getInstance3() {
        return instance2;
    }

    public void removePreferences(final String... keys) {
        AppStorage.getInstance(this).removeConfig(keys);
    }

    public void putPreference(final String key, final String value) {
        AppStorage.getInstance(this).putSetting(key, value);
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Must follow super so the base context is attached before it is handed on.
        ContextInitializer.attach(context);
    }

    /**
     * Clears the account keys in both SharedPrefs and AppStorage. Keep these key names in step
     * with getSavedUser().
     */
    public void clearAccount() {
        SharedPrefs.putString2(this, "account.uid", null);
        SharedPrefs.putString2(this, "account.name", null);
        SharedPrefs.putString2(this, "account.token", null);
        removePreferences("account.uid", "account.name",
                "account.token");
    }

    public String getUniqueId() {
        // The first call creates a random UUID and stores it; later calls return the stored value
        // until that key is removed. An empty stored value counts as missing.
        String id = getPreference("APP_UNIQUEID");
        if (!StringUtils.isEmpty(id)) return id;
        id = UUID.randomUUID().toString();
        putPreference("APP_UNIQUEID", id);
        return id;
    }

    public User getSavedUser() {
        // Never returns null; when no account is saved, the fields hold whatever getSetting
        // returns for the missing keys.
        User user = new User();
        user.setId(getPreference("account.uid"));
        user.setName(getPreference("account.name"));
        user.setToken(getPreference("account.token"));
        return user;
    }

    public PackageInfo getAppPackageInfo() {
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException x) {
            x.printStackTrace(System.err);
        }
        // When the lookup fails, callers get an empty PackageInfo with default fields instead of
        // null.
        if (info == null) info = new PackageInfo();
        return info;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned right after super so the code that runs later in onCreate can already reach
        // getInstance3.
        instance2 = this;

        MobSDK.init(this);

        final String channel = Channel.getChannel();
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);

        Channel.loadChannel();

        // Returns before the background setup finishes, so checkLogin and the calls after it may
        // run while that setup is still in progress.
        initBackground();
        checkLogin();

        initStats();

        AdManager.init(getApplicationContext());
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, never on production devices, so
        // this stop is not reached on real phones.
        YWifiMonitor.stop(this);
    }

    public String getPreference(final String key) {
        return AppStorage.getInstance(this).getSetting(key);
    }

    public final void initBackground() {
        long oldTime = System.currentTimeMillis();
        // Runs the setup on a background thread that owns its own Looper
        BackgroundTask.runInBackground(() -> {
            // Looper.prepare must come before Looper.loop. Because loop blocks, this thread never
            // ends, and handlers created on it during the three init calls can keep receiving
            // messages.
            Looper.prepare();
            AppFlags.enabled = false;
            initHttp();
            initBeacon();
            Environment2.init(this);
            Looper.loop();
        });

        // Runs on the calling thread, not the background one.
        YWifiMonitor.initialize(this);
    }

    public final void initHttp() {
        // Runs on the background thread started by initBackground.
        HttpSetup.init(this);

        HttpHeaders defHeaders = new HttpHeaders();
        HttpHeaders.setUserAgent(UserAgentBuilder.buildUserAgent(this));

        HttpParams defParams = new HttpParams();
        defParams.put("plat", "1");
    }

    public final void checkLogin() {
        final User user = getSavedUser();
        // onUserLoaded has an empty body, so this call has no effect.
        onUserLoaded(user);
        // A null or empty uid counts as logged out and wipes the stored account keys. For example,
        // uid "" calls clearAccount, while uid "42" registers "42" as the push alias.
        if (user == null || user.getId() == null || user.getId().length() <= 0)
            clearAccount();
        else
            PushAliasManager.getInstance().sendAliasDelayed(user.getId());
    }

    public final void onUserLoaded(final User user) {
    }

    public final void initBeacon() {
        // The package list from the refresh is passed to the clone check.
        ApkUtils.refreshPackageInfos(this, (packagesInfo) -> CloneAppDetector.isCloned(AppContext.this, packagesInfo));
    }

    public final void initStats() {
        SyncGate.syncIfNeeded();
    }
}
