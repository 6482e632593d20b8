package com.solterix.spring.beta.biz.activity.v2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solterix.spring.beta.content.WebPackageLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.Executors;

import app.common.PathUtil;
import app.ui.dialog.ShareDialog;
import standin.backend.Accounts;
import testing.BackendRule;

@RunWith(RobolectricTestRunner.class)
public class AcWebFourYearsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void eventPageOpensOnlineThenFromItsPackageAndCallsTheApp() {
        // Each test's app start keeps one AsyncTask pool thread for its looper; in a long run the
        // shared pool is used up, so this test's download gets threads of its own.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
        Accounts.Account account = backend.signIn("13800000010");
        String url = backend.server.baseUrl() + "Yunpai/V1/Lottery/Index?lottery_id=1";
        String zip = backend.server.baseUrl() + "Yunpai/V1/Lottery/Package";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // First the page is opened online, with the session token for the page's server.
        WebPackageLoader.open(host, url, "fouryears", "1", zip);
        AcWebFourYears page = Robolectric.buildActivity(AcWebFourYears.class, shadowOf(host).getNextStartedActivity()).setup().get();
        String loaded = shadowOf(page.webView).getLastLoadedUrl();
        String tk = loaded.substring(loaded.indexOf("&tk=") + 4);
        assertEquals(url, loaded.substring(0, loaded.indexOf("&tk=")));
        assertEquals(account.token, new String(Base64.getUrlDecoder().decode(tk), StandardCharsets.UTF_8));

        // Meanwhile the package is fetched and unzipped; from then on the page opens from it.
        File index = new File(PathUtil.getCachePath("fouryears" + File.separator + "1"), "index.html");
        BackendRule.idleUntil("the unzipped package", index::exists);
        WebPackageLoader.open(host, url, "fouryears", "1", zip);
        assertEquals("file://" + index.getAbsolutePath() + "?", shadowOf(host).getNextStartedActivity().getStringExtra("URL"));
        // Without a package the page opens online.
        WebPackageLoader.open(host, url, null, null, null);
        assertEquals(url, shadowOf(host).getNextStartedActivity().getStringExtra("URL"));

        AcWebFourYears.AndroidBridge bridge = (AcWebFourYears.AndroidBridge) shadowOf(page.webView).getJavascriptInterface("android");
        bridge.lotteryShare(1);
        BackendRule.idleUntil("the share panel", () -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertEquals("周年庆抽奖", ((ShareDialog) ShadowDialog.getLatestDialog()).share.getTitle());
        bridge.goAddressPage(1, 20);
        Intent address = shadowOf(page).getNextStartedActivity();
        assertEquals(AcFillAddress.class.getName(), address.getComponent().getClassName());
        assertEquals(20, address.getIntExtra("msg_type", 0));
        assertEquals(1, address.getIntExtra("msg_id", 0));
        bridge.goMsgCenter();
        assertEquals(AcMsgBrief.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
