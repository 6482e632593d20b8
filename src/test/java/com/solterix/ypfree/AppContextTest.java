package com.solterix.ypfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solterix.spring.beta.network.http.HttpDefaults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cache.PrefsFactory;
import app.common.AppConfig;
import app.device.list.AccountFragment;
import app.env.Channel;
import app.sync.SyncGate;
import com.solterix.spring.beta.biz.activity.v2.AcV2GamePreStart;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    @Test
    public void startUpReadsChannelAndSetsUpHttp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppContext);
        assertSame(app, AppContext.getInstance3());

        // No channel in the APK under Robolectric: the manifest's YP_CHANNEL is used.
        assertEquals("ypfree", Channel.getChannel());

        // HttpSetup runs on the start-up background thread, which also makes this install's id.
        AppContext appContext = (AppContext) app;
        long end = System.currentTimeMillis() + 10_000;
        while (!isSetUp(appContext) && System.currentTimeMillis() < end) Thread.sleep(20);
        String id = appContext.getUniqueId();
        assertEquals("YPGame.NET/3.2.0_320/Android/" + android.os.Build.VERSION.RELEASE + "/"
                + android.os.Build.MODEL + "/" + id, HttpDefaults.getUserAgent());
        assertEquals("http://", AppConfig.ApiConfig.scheme);
        assertEquals("127.0.0.1:8930/", AppConfig.ApiConfig.host);
    }

    /** True once this start's background set-up has built the user agent from the stored id. */
    public static boolean isSetUp(AppContext app) {
        String id = app.getPreference("APP_UNIQUEID");
        return !id.isEmpty() && String.valueOf(HttpDefaults.getUserAgent()).endsWith(id);
    }

    @Test
    public void checkLoginClearsAnAccountWithoutUid() {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        app.putPreference("account.name", "left over");
        app.putPreference("account.token", "t1");
        app.checkLogin();
        assertEquals("", app.getSavedUser().getToken());

        app.putPreference("account.uid", "42");
        app.putPreference("account.token", "t2");
        app.checkLogin();
        assertEquals("t2", app.getSavedUser().getToken());
    }

    @Test
    public void anUpgradeRunsTheStepOfEveryVersionItPasses() {
        PrefsFactory.corePrefs().setPreviousVersionCode(316);
        PrefsFactory.corePrefs().clearFirstTimeLaunch(AcV2GamePreStart.TAG); // its guide was seen
        SyncGate.syncIfNeeded();
        assertTrue(PrefsFactory.corePrefs().isFirstTimeLaunch(AcV2GamePreStart.TAG)); // 317's step
        assertFalse(PrefsFactory.corePrefs().isFirstTimeLaunch(AccountFragment.TAG)); // 320's step
        assertEquals(320, PrefsFactory.corePrefs().getPreviousVersionCode());
    }
}
