package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class AcV2Pay extends Activity {

    /**
     * entry is the UT.PayEntry value of the page the user came from.
     */
    public static void start(Context context, String entry) {
        Intent intent = new Intent(context, AcV2Pay.class);
        intent.putExtra("entry", entry);
        context.startActivity(intent);
    }
}
