package com.solterix.spring.beta.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solterix.ypfree.AppContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.cache.PrefsFactory;
import cn.jpush.android.api.JPushInterface;
import testing.BackendRule;

@RunWith(RobolectricTestRunner.class)
public class PushAliasManagerTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void savedUserIsThePushAliasUnlessNotificationsAreOff() {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        app.putPreference("account.uid", "9001");
        app.checkLogin();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> calls = JPushInterface.calls();
        assertEquals("resumePush", calls.get(calls.size() - 1));
        assertTrue(calls.contains("setAliasAndTags 9001 null"));

        backend.signIn("13800000080");
        PrefsFactory.settingPrefs().setNotificationStatus(false);
        PushAliasManager.getInstance().sendAliasDelayed("9002");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(JPushInterface.isPushStopped(app));
        assertFalse(JPushInterface.calls().contains("setAliasAndTags 9002 null"));

        // Back on, the same alias as before the stop resumes push.
        PrefsFactory.settingPrefs().setNotificationStatus(true);
        PushAliasManager.getInstance().sendAliasDelayed("9001");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(JPushInterface.isPushStopped(app));
    }
}
