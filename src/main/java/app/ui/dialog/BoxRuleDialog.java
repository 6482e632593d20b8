/*
 * Shows a rules dialog with a close image that dismisses it; the layout is inflated and wired
 * once, from the constructor.
 */
package app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.solterix.ypfree.R;

/**
 *宝箱规则
 */
public class BoxRuleDialog extends Dialog {

    public ImageView ruleCloseView;
    public BoxRuleDialog(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.layout_dg_box_rule, null);
        this.setContentView(view);

        // A transparent window background lets only the layout's own drawing show.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ruleCloseView = view.findViewById(R.id.iv_box_rule_close);
        ruleCloseView.setOnClickListener(v ->{
            dismiss();
                }
                );

    }

}
