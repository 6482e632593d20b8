package com.solterix.spring.beta.thirdparty.kf53;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.solterix.spring.beta.biz.activity.v2.AcV2ContactUs;
import com.solterix.spring.beta.biz.activity.v2.AcV2ContactUsService;
import com.solterix.ypfree.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.device.list.FileChooserFragment;
import standin.backend.Accounts;
import testing.BackendRule;

@RunWith(RobolectricTestRunner.class)
public class AcTest53KfTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void contactOpensTheChatPageOfTheSettingForThisCustomer() {
        Accounts.Account account = backend.signIn("13800000070");
        AcV2ContactUs contact = Robolectric.buildActivity(AcV2ContactUs.class).setup().get();
        contact.findViewById(R.id.item_contact_us).performClick();
        Intent chat = shadowOf(contact).getNextStartedActivity();
        AcTest53Kf page = Robolectric.buildActivity(AcTest53Kf.class, chat).setup().get();
        assertEquals("http://127.0.0.1:8930/webCompany.php?arg=YOUR_53KF_ARG&type=1&device=android&u_cust_name=13800000070&u_cust_id="
                + account.user_id, shadowOf(page.webView).getLastLoadedUrl());
        ((AcTest53Kf.JsBridge) shadowOf(page.webView).getJavascriptInterface("Android")).openAndroid("");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void servicePageHandsTheChosenImageToThePage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcV2ContactUsService.class)
                .putExtra("URL", backend.server.baseUrl() + "webCompany.php");
        AcV2ContactUsService service = Robolectric.buildActivity(AcV2ContactUsService.class, intent).setup().get();
        WebView web = ((FileChooserFragment) service.getCurrentFragment()).webView;
        Uri[][] chosen = new Uri[1][];
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, null));
        Intent chooser = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        File image = File.createTempFile("pick", ".png");
        Files.write(image.toPath(), new byte[]{1});
        shadowOf(service).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertArrayEquals(new Uri[]{Uri.fromFile(image)}, chosen[0]);
    }
}
