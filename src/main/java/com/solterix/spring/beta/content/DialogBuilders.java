/*
 * Creates an AlertDialog builder that uses the AppCompat light alert theme on API 19 and above,
 * and the default dialog theme below that.
 */
package com.solterix.spring.beta.content;

import android.content.Context;
import android.os.Build;
import android.support.v7.app.AlertDialog;

import com.solterix.core.R;

public class DialogBuilders {
    public static AlertDialog.Builder createBuilder(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert) : new AlertDialog.Builder(context);
    }
}
