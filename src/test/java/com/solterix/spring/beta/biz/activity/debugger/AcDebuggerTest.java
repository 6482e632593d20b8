package com.solterix.spring.beta.biz.activity.debugger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solterix.ypfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.fragment.debugger.DebuggerFragment;

@RunWith(RobolectricTestRunner.class)
public class AcDebuggerTest {

    @Test
    public void showsTheDeveloperOptionsList() {
        AcDebugger screen = Robolectric.buildActivity(AcDebugger.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.string_title_setting_developer_options), screen.titleView.getText().toString());
        DebuggerFragment list = (DebuggerFragment) screen.getCurrentFragment();
        assertTrue(list.isAdded());
        // Nothing registers a preference entry in the store, so the list is empty.
        assertTrue(list.isEmptyAndLoaded());
    }
}
