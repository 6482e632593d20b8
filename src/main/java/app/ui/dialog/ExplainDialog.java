/*
 * Builds one of several message dialogs from a single layout; initView picks size, texts and
 * visible sections from type, and the constructor runs it after storing type and message. Types 0,
 * 1 and 3 show the explain section, whose close text dismisses. Types 2 and 4 show the address
 * section: its cancel button dismisses, and its confirm button only calls closeListener, if one is
 * set. Tapping outside cancels every type.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solterix.ypfree.R;

public class ExplainDialog extends Dialog {

    public LinearLayout explainLayout,svipDescLayout,addressLayout;//说明文字布局
    public LinearLayout.LayoutParams layoutParams;
    public TextView closeView;//关闭按钮
    public TextView gameText;
    public TextView titleView;
    public TextView addressTitleView,addressNoticeView;//获取地址时的标题和提醒
    public Button addressCancelButton,addressSureButton;
    /**
     * Values 3 and 4 are handled too: 3 reuses the explain section with message as body text, and
     * 4 reuses the address section with message as the notice. Any other value keeps the layout's
     * defaults.
     */
    public int type;//dialog的类型(0表示充值,1表示设备,2表示地址填写)
    /**
     * Read only for types 3 and 4.
     */
    public String message;
    public ExplainCloseListener closeListener = null;
    public ExplainDialog(Context context,int type,String message){
        super(context);
        this.type = type;
        this.message = message;
        initView(context);
    }

    public void initView(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dg_explain, null);
        // Dimension resources come back as pixel floats and are truncated to int. Type 0 gets the
        // taller x560 by x680 box; types 1, 3 and 4 get the x560 by x360 box.
        if(type == 0){
            layoutParams = new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.x560), (int) context.getResources().getDimension(R.dimen.x680));
        }else if(type == 1){
            layoutParams = new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.x560), (int) context.getResources().getDimension(R.dimen.x360));
        }else if(type == 3){
            layoutParams = new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.x560), (int) context.getResources().getDimension(R.dimen.x360));
        }else if(type == 4){
            layoutParams = new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.x560), (int) context.getResources().getDimension(R.dimen.x360));
        }
        // 类型2没有布局参数，View不接受null
        if (layoutParams != null) {
            view.setLayoutParams(layoutParams);
        }
        this.setContentView(view);
        this.setCanceledOnTouchOutside(true);
        explainLayout = (LinearLayout) view.findViewById(R.id.ll_dg_explain);
        closeView = (TextView) view.findViewById(R.id.tv_dg_explain_close);
        svipDescLayout = (LinearLayout) view.findViewById(R.id.ll_dg_explain_svip_desc);
        gameText = (TextView)view.findViewById(R.id.tv_dg_explain_device_out_of_place_game);
        titleView = (TextView)view.findViewById(R.id.tv_dg_explain_title);
        addressTitleView = (TextView)view.findViewById(R.id.tv_dg_explain_address_title);
        addressNoticeView = (TextView)view.findViewById(R.id.tv_dg_explain_address_notice);
        addressCancelButton = (Button)view.findViewById(R.id.btn_explain_address_cancel);
        addressSureButton = (Button)view.findViewById(R.id.btn_explain_address_sure);
        addressLayout = (LinearLayout) view.findViewById(R.id.ll_dg_explain_address);
        // Views not named in a branch keep the state set in the layout file. For example, type 0
        // leaves gameText as inflated, and type 2 leaves the title and close text unchanged.
        if(type == 0){
            titleView.setText(context.getResources().getString(R.string.combo_type));
            closeView.setText(context.getResources().getString(R.string.close));
            svipDescLayout.setVisibility(View.VISIBLE);
            explainLayout.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.GONE);
        }else if(type == 1){
            titleView.setText(context.getResources().getString(R.string.device_notice));
            closeView.setText(context.getResources().getString(R.string.ok));
            explainLayout.setVisibility(View.VISIBLE);
            gameText.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.GONE);
        }else if(type == 2){
            addressTitleView.setText(context.getResources().getString(R.string.fill_address_title));
            addressNoticeView.setText(context.getResources().getString(R.string.fill_address_notice));
            explainLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);
        }else if(type == 3){
            titleView.setText(context.getResources().getString(R.string.share_dialog_hint));
            gameText.setText(message);
            closeView.setText(context.getResources().getString(R.string.ok));
            explainLayout.setVisibility(View.VISIBLE);
            gameText.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.GONE);
        }else if(type == 4){
            addressTitleView.setText(context.getResources().getString(R.string.share_dialog_hint));
            addressNoticeView.setText(message);
            explainLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);
        }
        closeView.setOnClickListener(v -> this.dismiss());
        // Confirm does not dismiss; the listener decides whether the dialog closes. With no
        // listener the tap does nothing.
        addressSureButton.setOnClickListener(v -> {
            if(closeListener!=null){
                closeListener.onExplainDgCloseListener();
            }
        });
        addressCancelButton.setOnClickListener(v -> this.dismiss());
    }



    /**
     * Replaces any earlier listener; null is allowed because the confirm handler checks for it.
     */
    public void setCloseListener(ExplainCloseListener listener){
        this.closeListener = listener;
    }

    public interface ExplainCloseListener{
        void onExplainDgCloseListener();
    }

}
