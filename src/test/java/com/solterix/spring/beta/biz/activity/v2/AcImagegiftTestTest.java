package com.solterix.spring.beta.biz.activity.v2;

import static org.junit.Assert.assertNotNull;

import com.solterix.ypfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AcImagegiftTestTest {

    @Test
    public void showsTheGiftImage() {
        AcImagegiftTest screen = Robolectric.buildActivity(AcImagegiftTest.class).setup().get();
        assertNotNull(screen.findViewById(R.id.iv_gift));
    }
}
