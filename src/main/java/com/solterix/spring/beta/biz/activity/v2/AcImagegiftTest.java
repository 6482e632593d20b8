/*
 * Activity that only sets the activity_imagegift_test layout as its content and looks up the
 * iv_gift image view in it.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.os.Bundle;
import android.widget.ImageView;

import com.solterix.ypfree.R;

import app.ui.activity.UiBaseActivity;

public class AcImagegiftTest extends UiBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagegift_test);

        ImageView iv = findViewById(R.id.iv_gift);

    }


}
