package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo;
import com.solterix.ypfree.AppContext;
import com.solterix.ypfree.AppContextTest;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import app.common.AccountDelegate;
import app.common.AppConfig;
import standin.backend.Accounts;
import standin.backend.BackendServer;

/**
 * Starts the backend stand-in on a free port once the app's start-up has set up HTTP, points the app
 * at it, and stops it after the test.
 */
public class BackendRule extends ExternalResource {

    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        // Each test's Application keeps one AsyncTask thread in its start-up looper for good (as on a
        // device, where there is one Application): let the pool grow past its 20 threads.
        ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).setMaximumPoolSize(1000);
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        // Wait for this start's background HttpSetup, which writes the base address, to be done.
        long end = System.currentTimeMillis() + 10_000;
        while (!AppContextTest.isSetUp(app) && System.currentTimeMillis() < end) Thread.sleep(20);
        server = BackendServer.start(0);
        AppConfig.ApiConfig.scheme = "http://";
        AppConfig.ApiConfig.host = "127.0.0.1:" + server.port() + "/";
    }

    @Override
    protected void after() {
        // Dialogs left showing would stay with the app's singletons (such as the update checker's) into the next test.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) dialog.dismiss();
        server.stop();
    }

    /** Creates an account on the stand-in and saves its session in the app, as a login would. */
    public Accounts.Account signIn(String mobile) {
        Accounts.Account account = server.accounts.create(mobile, "secret1");
        BnAccountInfo info = new BnAccountInfo();
        info.setToken(account.token);
        info.setUser_id(account.user_id);
        info.mobile = mobile;
        AccountDelegate.saveAccountInfo(info, false);
        return account;
    }

    /** Runs the main looper (where HTTP answers are delivered) until the condition holds, at most 10 s. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        idleUntil(what, 10_000, condition);
    }

    /** The same, for at most the given time. */
    public static void idleUntil(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }
}
