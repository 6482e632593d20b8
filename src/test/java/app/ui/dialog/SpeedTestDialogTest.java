package app.ui.dialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.BackendRule.idleUntil;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.solterix.spring.beta.biz.activity.v2.AcV2Setting;
import com.solterix.ypfree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.speedtest.SpeedTestServer;
import testing.BackendRule;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestDialogTest {

    @Rule
    public BackendRule backend = new BackendRule();
    private SpeedTestServer nodes;

    @Before
    public void startNodes() throws Exception {
        nodes = SpeedTestServer.start();
    }

    @After
    public void stopNodes() {
        nodes.stop();
    }

    @Test
    public void bothNodesFillTheirLatencyAndSpeedRows() {
        backend.signIn("13800000019");
        AcV2Setting settings = Robolectric.setupActivity(AcV2Setting.class);
        ConnectivityManager cm = settings.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        settings.findViewById(R.id.speed_test).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.exam).performClick();

        // a row holds a number only once its node has been measured (waiting, checking and failed hold none)
        for (int row : new int[]{R.id.t1, R.id.t21, R.id.t2, R.id.t22}) {
            TextView view = dialog.findViewById(row);
            idleUntil("a measured row", () -> view.getText().toString().matches(".*\\d.*"));
        }
        assertTrue(((TextView) dialog.findViewById(R.id.t22)).getText().toString().endsWith("/s"));
        dialog.dismiss();
    }
}
