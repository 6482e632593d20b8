package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.common.ActionRouter.ActionType;
import app.ui.dialog.ShareDialog;
import testing.BackendRule;

@RunWith(RobolectricTestRunner.class)
public class ActionRouterTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void linkTypes() {
        assertEquals(ActionType.NONE, ActionType.fromUri(""));
        assertEquals(ActionType.PAGE, ActionType.fromUri("https://127.0.0.1/a"));
        assertEquals(ActionType.NONE, ActionType.fromUri("yp-keeper://web?url=x"));
        assertEquals(ActionType.SHARE, ActionType.fromUri("yp-keeper-share://?title=t"));
        assertEquals(ActionType.NONE, ActionType.fromUri("ftp://127.0.0.1/a"));
        backend.signIn("13800000003");
        assertEquals(ActionType.PAGE, ActionType.fromUri("yp-keeper://web?url=x"));
    }

    @Test
    public void shareLinksFillTheShareOnlyWhenCustom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActionRouter.open(activity, "  yp-keeper-share://?custom_share=true&title=" + Uri.encode("标题")
                + "&content=c&shareurl=http%3A%2F%2F127.0.0.1%2Fs&logourl=&qrcode=q&weixin=w  ");
        ShareDialog custom = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(custom.isShowing());
        assertEquals("标题", custom.share.getTitle());
        assertEquals("http://127.0.0.1/s", custom.share.getShareurl());
        assertEquals("q", custom.share.getQrcode());

        ActionRouter.open(activity, "yp-keeper-share://?title=x");
        assertNull(((ShareDialog) ShadowDialog.getLatestDialog()).share);
    }

    @Test
    public void listenerHearsStartErrorAndFinish() {
        List<String> heard = new ArrayList<>();
        ActionRouter.openWithListener(null, "http://127.0.0.1/a", new ActionRouter.ActionListener() {
            public void onStart(Activity context) { heard.add("start"); }
            public void onFinish(Activity context) { heard.add("finish"); }
            public void onError(Exception ex) { heard.add("error"); }
        });
        assertEquals("[start, error, finish]", heard.toString());
    }
}
