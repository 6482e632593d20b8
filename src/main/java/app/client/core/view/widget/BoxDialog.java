package app.client.core.view.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.ypfree.R;

/**
 * 开宝箱结果：先空着弹出，请求返回后由 setBoxContent 填入奖品图标、文字和领取按钮
 */
public class BoxDialog extends Dialog {

    public ImageView closeView;
    public ImageView iconView;
    public TextView titleView;
    public TextView receiveView;

    public BoxDialog(Activity activity) {
        super(activity, R.style.BoxOpenDialog);
        @SuppressLint("InflateParams") View view = LayoutInflater.from(activity).inflate(R.layout.layout_dg_box_open, null);
        setContentView(view);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        closeView = view.findViewById(R.id.iv_box_open_close);
        iconView = view.findViewById(R.id.iv_box_open_icon);
        titleView = view.findViewById(R.id.tv_box_open_title);
        receiveView = view.findViewById(R.id.tv_box_open_receive);
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    /**
     * iconRes 0 leaves the icon hidden.
     */
    public void setBoxContent(CharSequence title, int iconRes, View.OnClickListener receiveListener) {
        titleView.setText(title);
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
            iconView.setVisibility(View.VISIBLE);
        }
        receiveView.setVisibility(View.VISIBLE);
        receiveView.setOnClickListener(receiveListener);
    }
}
