package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;

public class AcV2Pay extends Activity {
}
