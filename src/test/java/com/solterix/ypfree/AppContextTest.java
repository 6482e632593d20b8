package com.solterix.ypfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solterix.spring.beta.network.http.HttpDefaults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.AppConfig;
import app.env.Channel;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    @Test
    public void startUpReadsChannelAndSetsUpHttp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppContext);
        assertSame(app, AppContext.getInstance3());

        // No channel in the APK under Robolectric: the manifest's YP_CHANNEL is used.
        assertEquals("ypfree", Channel.getChannel());

        // HttpSetup runs on the start-up background thread; the agent ends with this install's id.
        String id = ((AppContext) app).getUniqueId();
        long end = System.currentTimeMillis() + 10_000;
        while (!String.valueOf(HttpDefaults.getUserAgent()).endsWith(id) && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals("YPGame.NET/3.2.0_320/Android/" + android.os.Build.VERSION.RELEASE + "/"
                + android.os.Build.MODEL + "/" + id, HttpDefaults.getUserAgent());
        assertEquals("http://", AppConfig.ApiConfig.scheme);
        assertEquals("127.0.0.1:8930/", AppConfig.ApiConfig.host);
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
}
