package com.solterix.spring.beta.biz.activity.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solterix.ypfree.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.dialog.AddressPickerDialog;
import app.ui.dialog.ExplainDialog;
import testing.BackendRule;

@RunWith(RobolectricTestRunner.class)
public class AcFillAddressTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void addressIsPickedSavedAndComesBackReadOnly() {
        backend.signIn("13800000040");
        AcFillAddress form = open(false);
        form.nameEdit.setText("张三");
        form.mobileEdit.setText("13800000040");
        form.infoEdit.setText("科技园路 1 号");
        assertFalse(form.rightButton.isEnabled());
        form.regionLayout.performClick();
        AddressPickerDialog picker = (AddressPickerDialog) ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.confirm).performClick();
        assertEquals("北京市北京市东城区", form.regionText.getText().toString());
        assertTrue(form.rightButton.isEnabled());
        form.rightButton.performClick();
        BackendRule.idleUntil("the save", () -> form.done);
        assertEquals(View.GONE, form.rightButton.getVisibility());
        assertFalse(form.nameEdit.isFocusable());

        AcFillAddress saved = open(true);
        BackendRule.idleUntil("the saved address", () -> saved.nameEdit.length() > 0);
        assertEquals("13800000040", saved.mobileEdit.getText().toString());
        assertEquals("北京市北京市东城区", saved.regionText.getText().toString());
        assertEquals("科技园路 1 号", saved.infoEdit.getText().toString());
        assertFalse(saved.regionLayout.isEnabled());
    }

    @Test
    public void saveChecksMobileNameAndDetailAndLeavingAsksFirst() {
        backend.signIn("13800000041");
        AcFillAddress form = open(false);
        form.regionText.setText("北京市北京市东城区");
        form.nameEdit.setText("张三");
        form.infoEdit.setText("科技园路 1 号");
        String[][] cases = {{"1380000004", "张三", "科技园路 1 号", form.getString(R.string.fill_address_mobile_error)},
                {"13800000041", "张", "科技园路 1 号", form.getString(R.string.fill_address_name_error)},
                {"13800000041", "张三", "1 号", form.getString(R.string.fill_address_detail_error)}};
        for (String[] c : cases) {
            form.mobileEdit.setText(c[0]);
            form.nameEdit.setText(c[1]);
            form.infoEdit.setText(c[2]);
            form.rightButton.performClick();
            assertEquals(c[3], ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.title_tv)).getText().toString());
        }
        assertFalse(form.done);

        // Unsaved text: leaving asks first, and its confirm leaves.
        form.onBackPressed();
        assertFalse(form.isFinishing());
        ExplainDialog ask = (ExplainDialog) ShadowDialog.getLatestDialog();
        ask.addressSureButton.performClick();
        assertTrue(form.isFinishing());
        assertTrue(backend.server.content.addresses.isEmpty());
    }

    private AcFillAddress open(boolean done) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcFillAddress.class)
                .putExtra("done", done).putExtra("msg_type", 20).putExtra("msg_id", 103);
        return Robolectric.buildActivity(AcFillAddress.class, intent).setup().get();
    }
}
