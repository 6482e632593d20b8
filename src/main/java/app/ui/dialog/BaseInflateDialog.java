/*
 * Base dialog whose constructors inflate the layout from the subclass's getLayoutId and set it as
 * content, so an overriding inflateContent runs before the subclass constructor body.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseInflateDialog  extends Dialog {

    public BaseInflateDialog(Context context) {
        super(context);
        inflateContent(context);
    }

    public void inflateContent(Context context){
        View view = LayoutInflater.from(context).inflate(this.getLayoutId(), null);
        this.setContentView(view);

    }

    public abstract int getLayoutId();
    public BaseInflateDialog(Context context, int themeResId) {
        super(context, themeResId);
        inflateContent(context);
    }

}
