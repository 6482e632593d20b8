/*
 * Creates an AlertDialog builder that uses the AppCompat light alert theme on API 19 and above,
 * and the context's default dialog theme below that.
 */
package app.common;

import android.content.Context;
import android.os.Build;

import android.support.v7.app.AlertDialog;

import jsc.kit.wheel.R;

public class DialogHelper {
    public static AlertDialog.Builder createAlertDialogBuilder(Context context) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= 19/*KITKAT*/) {
            builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        }
        else {
            builder = new AlertDialog.Builder(context);
        }

        return builder;
    }
}
