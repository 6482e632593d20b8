package app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;

import com.solterix.ypfree.R;

public class DialogHelper {
    public static f.b.g.a.c.a showConfirmDialog(Context context, String message, DialogInterface.OnClickListener clickListener){
        f.b.g.a.c.a alertDialog = createDialog(context);
        alertDialog.f(Html.fromHtml(message));
        alertDialog.i(context.getResources().getString(R.string.string_text_activity_gametaskdetail_sure), clickListener);
        alertDialog.g(context.getResources().getString(R.string.string_dialog_activity_uibase_cancel), null);
        return alertDialog;
    }

    public static f.b.g.a.c.a showTitledDialog(Context context, String title, String message, DialogInterface.OnClickListener clickListener){
        f.b.g.a.c.a alertDialog = createDialog(context);
        alertDialog.f(Html.fromHtml(message));
        alertDialog.j(title);
        alertDialog.i(context.getResources().getString(R.string.string_text_activity_gametaskdetail_sure), clickListener);
        return alertDialog;
    }

    public static f.b.g.a.c.a createDialog(Context context) {
        return app.common.DialogHelper.createAlertDialogBuilder(context);
    }


    public interface ResultCallback {
        void onResult(boolean success);
    }
}
