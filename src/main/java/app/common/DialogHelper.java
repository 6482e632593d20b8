package app.common;

import android.content.Context;
import android.os.Build;

import f.b.g.a.c;

import jsc.kit.wheel.R;

public class DialogHelper {
    /**
     * On API 19 and above the builder uses the AppCompat light alert theme; older devices get the
     * default theme.
     */
    public static c.a createAlertDialogBuilder(Context context) {
        c.a builder;
        if (Build.VERSION.SDK_INT >= 19/*KITKAT*/) {
            builder = new c.a(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        }
        else {
            builder = new c.a(context);
        }

        return builder;
    }
}
