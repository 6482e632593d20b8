package com.solterix.spring.beta.biz.activity.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solterix.ypfree.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import app.device.list.WebFragment;
import app.device.list.WebFragment2;
import app.jsbridge.AccountBridge;
import app.jsbridge.PageBridge;
import app.jsbridge.ShareBridge;
import standin.backend.Accounts;
import testing.BackendRule;

@RunWith(RobolectricTestRunner.class)
public class AcV2SimpleWebTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void pageTakesItsTitleAndOpensKeeperLinksInTheApp() {
        backend.signIn("13800000001");
        String url = backend.server.baseUrl() + "Ypaih/Free/Posts";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AcV2SimpleWeb.open(host, null, url);
        AcV2SimpleWeb page = Robolectric.buildActivity(AcV2SimpleWeb.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView web = ((WebFragment) page.getCurrentFragment()).webView;
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "公告");
        assertEquals("公告", page.titleView.getText().toString());

        // A yp-keeper:// link goes out as ACTION_VIEW, which the manifest hands back to this screen.
        String link = "yp-keeper://web?url=" + Uri.encode(url + "?id=1") + "&default_title=" + Uri.encode("活动");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(AcV2SimpleWeb.class.getName(), page.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        AcV2SimpleWeb linked = Robolectric.buildActivity(AcV2SimpleWeb.class, view).setup().get();
        assertEquals(url + "?id=1", shadowOf(((WebFragment) linked.getCurrentFragment()).webView).getLastLoadedUrl());
        assertEquals("活动", linked.titleView.getText().toString());
    }

    @Test
    public void pageWithoutBarCallsBackThroughItsJsBridges() throws Exception {
        Accounts.Account account = backend.signIn("13800000002");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AcV2SimpleWeb.openPage(host, "邀请", backend.server.baseUrl() + "Ypaih/Free/Invite", true);
        AcV2SimpleWeb page = Robolectric.buildActivity(AcV2SimpleWeb.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebFragment2 fragment = (WebFragment2) page.getCurrentFragment();
        ShadowWebView web = shadowOf(fragment.webView);
        for (String name : new String[]{"AndroidKeeper_Context", "AndroidKeeper_AppInfo", "AndroidKeeper_MobclickAgent"}) {
            assertNotNull(name, web.getJavascriptInterface(name));
        }
        assertEquals(account.token, ((AccountBridge) web.getJavascriptInterface("AndroidKeeper_Account")).getToken());

        // The page's own bar starts hidden; the page shows it and sets its title.
        View bar = fragment.rootView.findViewById(R.id.layoutTop);
        assertEquals(View.GONE, bar.getVisibility());
        PageBridge pageBridge = (PageBridge) web.getJavascriptInterface("AndroidKeeper_Page");
        pageBridge.setNaviVisible(true);
        pageBridge.setNaviTitleText("邀请好友");
        BackendRule.idleUntil("the bar", () -> bar.getVisibility() == View.VISIBLE);
        assertEquals("邀请好友", ((TextView) bar.findViewById(R.id.toolbar_title)).getText().toString());

        // A share to WeChat friends (type 2) reports back to the page.
        ((ShareBridge) web.getJavascriptInterface("AndroidKeeper_Share")).shareTo("{\"title\":\"来玩\",\"shareurl\":\"http://127.0.0.1/\"}", 2);
        BackendRule.idleUntil("the share callback",
                () -> "javascript:android_native_share_callback('Wechat', 0)".equals(web.getLastEvaluatedJavascript()));

        // The page starts an installed app from its launcher activity, and no other of its activities.
        ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(main, launcher);
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.game", "com.example.game.Pay"));
        WebFragment2.WebJsBridge context = (WebFragment2.WebJsBridge) web.getJavascriptInterface("AndroidKeeper_Context");
        assertEquals(-1, context.startApp("com.example.game", "com.example.game.Pay"));
        assertEquals(0, context.startApp("com.example.game", "com.example.game.Main"));
        assertEquals(main, shadowOf(page).getNextStartedActivity().getComponent());
    }
}
