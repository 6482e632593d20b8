/*
 * Plain AppCompat screen that only inflates the discover layout when created.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.os.Bundle;

import com.solterix.ypfree.R;

import android.support.v7.app.AppCompatActivity;

public class DiscoverActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover);
    }
}
