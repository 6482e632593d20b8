package com.solterix.spring.beta.biz.activity.stream;

import static testing.BackendRule.idleUntil;

import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;

import com.solterix.ypfree.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import testing.BackendRule;
import testing.StreamRule;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StreamRule.Surfaces.class)
public class AcGameStreamDemoTest {

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public StreamRule stream = new StreamRule();

    @Test
    public void aTryOutPlaysTheGameAndEndsWithTheScreen() {
        backend.signIn("13800000059");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcGameStreamDemo.class).putExtra("GAME_ID", "101").putExtra("CHAN_ID", "1");
        ActivityController<AcGameStreamDemo> controller = Robolectric.buildActivity(AcGameStreamDemo.class, intent).setup();
        AcGameStreamDemo activity = controller.get();
        StreamRule.Surfaces.create(activity.<SurfaceView>findViewById(R.id.surface_view), 1280, 720);
        idleUntil("the first frame", () -> activity.findViewById(R.id.layout_gameload).getVisibility() == View.GONE);

        controller.pause().stop();
        idleUntil("the try-out's end", () -> backend.server.devices.tryouts.isEmpty());
        controller.destroy();
    }
}
