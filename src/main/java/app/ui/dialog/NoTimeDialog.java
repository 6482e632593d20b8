/*
 * Two-button prompt whose actions are chosen by comparing each button's current text with string
 * resources, so the texts a caller passes to the setters decide what a tap does. The left button
 * opens the pay screen when its text is the share_dialog_chose_left string. The right button
 * either calls ShareApi.getFreeDevice with shareCode and opens ShareForTimeDialog, or opens the
 * pay screen for the two recharge texts. Both buttons dismiss first, whatever their text.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solterix.spring.beta.biz.activity.v2.AcV2Home;
import com.solterix.spring.beta.biz.activity.v2.AcV2Pay;
import com.solterix.spring.beta.biz.mdata.bean.BnShareZeroBuy;
import com.solterix.spring.beta.service.biz.UT;
import com.solterix.ypfree.R;

import app.api.ShareApi;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.data.callback.ResponseCallback;

/**
 *  功能：当可用时间为零的时候弹出的对话框
 */

public class NoTimeDialog extends BaseInflateDialog implements View.OnClickListener {

    public Context context;
    public TextView descView;
    public TextView leftView;
    public TextView rightView;
    public String shareCode;

    public NoTimeDialog(Context context, String shareCode, int requestCode) {
        super(context);
        // This is assigned only after the base constructor has inflated and wired the views, so it
        // is read only later, from a click.
        this.shareCode = shareCode;
    }

    /**
     * This is called from BaseInflateDialog's constructor, before this class's constructor body
     * runs. The fields set here keep their values because they have no initializers that would run
     * afterwards and reset them. Touching outside does not close this dialog.
     */
    @Override
    public void inflateContent(Context context) {
        super.inflateContent(context);
        this.context = context;
        TextView titleView = findViewById(R.id.tv_dg_no_time_title);
        descView = findViewById(R.id.tv_dg_no_time_des);
        leftView = findViewById(R.id.tv_dg_no_time_left);
        rightView = findViewById(R.id.tv_dg_no_time_right);
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        setCanceledOnTouchOutside(false);

    }

    public final void showShareCodeDialog(){
        ShareApi.getFreeDevice(shareCode, new ResponseCallback<BnShareZeroBuy>(BnShareZeroBuy.class) {
            @Override
            public void onResponse(final BnShareZeroBuy response) {
            // Only a response code of 0 opens the follow-up dialog with the returned share code
            // and deduction; other codes do nothing. Failures show the server message.
            if (getCode()== 0){
                ShareForTimeDialog shareForTimeFriendDialog = new ShareForTimeDialog(context);
                shareForTimeFriendDialog.showBargain(response.getShare_code(),response.getDeduction());
                shareForTimeFriendDialog.show();

                }
            }
            @Override
            public void onFailure(Exception exception, int code, String message) {
                ToastUtils.show(context, message);
            }
        });
    }

    public String getLeftText(){
        return leftView.getText().toString();
    }

    public String getRightText() {
        return rightView.getText().toString();
    }

    public void setDescText(String suffixText) {
        // Empty text is ignored, leaving the layout's default text in place; the same holds for
        // the two button setters.
        if(StringUtils.isEmpty(suffixText))return;
        descView.setText(suffixText);
    }

    public void setLeftText(String text){
        if(StringUtils.isEmpty(text))return;
        leftView.setText(text);
    }

    public void setRightText(String text){
        if(StringUtils.isEmpty(text))return;
        rightView.setText(text);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dg_no_time_left:
                this.dismiss();
               // Unlike the right button, this records the recharge event even on AcV2Pay; only
               // opening the pay screen is skipped there. The entry value is HOME when shown from
               // AcV2Home and DEVICE otherwise.
               if (getLeftText().equals(context.getString(R.string.share_dialog_chose_left))){
                   UT.AccountEvents.onRechargeClick();
                   if (!(context instanceof AcV2Pay)) {
                   AcV2Pay.start(context, (context instanceof AcV2Home ? UT.PayEntry.HOME : UT.PayEntry.DEVICE).getValue());
                   }
               }
                break;
            case R.id.tv_dg_no_time_right:
                this.dismiss();
                if (getRightText().equals(context.getString(R.string.share_dialog_chose_right))){
                    // This runs after dismiss, so the share dialog takes this one's place once the
                    // request returns.
                    showShareCodeDialog();
                    UT.ShareFreeTimeEvents.getFreeTime();
                }else if ((getRightText().equals(context.getString(R.string.recharge)) || getRightText().equals(context.getString(R.string.to_recharge)))){
                   // On AcV2Pay the user is already on the recharge screen: no event, nothing opened.
                   if (!(context instanceof AcV2Pay)) {
                   UT.AccountEvents.onRechargeClick();
                   AcV2Pay.start(context, (context instanceof AcV2Home ? UT.PayEntry.HOME : UT.PayEntry.DEVICE).getValue());
                   }
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_no_time;
    }


}
