/*
 * Builds alert dialog builders with HTML-formatted messages and localized button labels, starting
 * from the shared builder in app.common. The builders are returned without being shown, so the
 * caller must still call show().
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;

import com.solterix.ypfree.R;

public class DialogHelper {
    /**
     * The negative button has a null listener, so pressing it only dismisses the dialog; only the
     * positive button reaches clickListener.
     */
    public static android.support.v7.app.AlertDialog.Builder showConfirmDialog(Context context, String message, DialogInterface.OnClickListener clickListener){
        android.support.v7.app.AlertDialog.Builder alertDialog = createDialog(context);
        alertDialog.setMessage(Html.fromHtml(message));
        alertDialog.setPositiveButton(context.getResources().getString(R.string.string_text_activity_gametaskdetail_sure), clickListener);
        alertDialog.setNegativeButton(context.getResources().getString(R.string.string_dialog_activity_uibase_cancel), null);
        return alertDialog;
    }

    /**
     * Has a title and just one positive button, with no cancel button.
     */
    public static android.support.v7.app.AlertDialog.Builder showTitledDialog(Context context, String title, String message, DialogInterface.OnClickListener clickListener){
        android.support.v7.app.AlertDialog.Builder alertDialog = createDialog(context);
        alertDialog.setMessage(Html.fromHtml(message));
        alertDialog.setTitle(title);
        alertDialog.setPositiveButton(context.getResources().getString(R.string.string_text_activity_gametaskdetail_sure), clickListener);
        return alertDialog;
    }

    public static android.support.v7.app.AlertDialog.Builder createDialog(Context context) {
        return app.common.DialogHelper.createAlertDialogBuilder(context);
    }


    public interface ResultCallback {
        void onResult(boolean success);
    }
}
