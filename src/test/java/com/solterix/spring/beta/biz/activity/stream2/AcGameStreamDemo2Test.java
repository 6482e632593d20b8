package com.solterix.spring.beta.biz.activity.stream2;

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
public class AcGameStreamDemo2Test {

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public StreamRule stream = new StreamRule();

    @Test
    public void aTryOutPlaysTheGameAndEndsWithTheScreen() {
        backend.signIn("13800000069");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcGameStreamDemo2.class).putExtra("GAME_ID", "101").putExtra("CHAN_ID", "1");
        ActivityController<AcGameStreamDemo2> controller = Robolectric.buildActivity(AcGameStreamDemo2.class, intent).setup();
        AcGameStreamDemo2 activity = controller.get();
        StreamRule.Surfaces.create(activity.<SurfaceView>findViewById(R.id.surface), 1280, 720);
        idleUntil("the first frame", () -> activity.findViewById(R.id.layout_gameload).getVisibility() == View.GONE);

        controller.pause().stop();
        idleUntil("the try-out's end", () -> backend.server.devices.tryouts.isEmpty());
        controller.destroy();
    }
}
