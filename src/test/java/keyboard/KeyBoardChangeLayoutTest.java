package keyboard;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.stream.tasklist.DeviceActivity;

@RunWith(RobolectricTestRunner.class)
public class KeyBoardChangeLayoutTest {

    @Test
    public void theStreamScreenWatchesTheKeyboardThroughIt() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DeviceActivity.class).putExtra("DEVID", "1");
        DeviceActivity screen = Robolectric.buildActivity(DeviceActivity.class, start).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        KeyBoardChangeLayout layout = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof KeyBoardChangeLayout) layout = (KeyBoardChangeLayout) content.getChildAt(i);
        }
        assertNotNull(layout);
        assertNotNull(layout.getKeyBoardChangeListener());
        // A layout pass (the keyboard shown or hidden) asks whether the keyboard shows; with no
        // stream yet there is nobody to tell.
        layout.layout(0, 0, 100, 100);
    }
}
