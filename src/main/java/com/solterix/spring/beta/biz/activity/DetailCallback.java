/*
 * Receives a message-detail response for BonusInfoActivity and binds it into that activity's
 * views. onResponse does nothing unless the response has a basic section. When it does, it fills
 * the title, body and date, rebuilds the card-key list and configures the action button. When
 * there is no button it sets a result intent without the "isuse" extra. bindButton picks among a
 * recharge click, the address form, a share dialog, or a compensation-claim button whose look
 * follows the activity's received flag. All shared state goes through BonusInfoActivity's static
 * accessors, and failures show the server message as a toast.
 */
package com.solterix.spring.beta.biz.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solterix.spring.beta.biz.activity.v2.AcFillAddress;
import com.solterix.spring.beta.biz.mdata.bean.BnMsgDetail;
import com.solterix.spring.beta.service.biz.UT;
import com.solterix.spring.ui.Bouns_DevicesActivity;

import app.common.StatusCodes;
import app.data.callback.ErrorCallback;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.api.MsgCenterApi;
import app.ui.bonus.BonusInfoCallback;
import app.ui.dialog.ShareDialog;
import com.solterix.spring.ui.view.MoreTextView;

import java.util.List;

import jsc.kit.wheel.R;

public class DetailCallback extends ErrorCallback<BnMsgDetail> {
    public final BonusInfoActivity activity;
    /**
     * Used only for the share request; the msgId used by the claim click comes from the response's
     * basic section instead.
     */
    public final int msgId;

    public DetailCallback(BonusInfoActivity activity, Class<BnMsgDetail> clz, int msgId) {
        super(clz);
        this.activity = activity;
        this.msgId = msgId;
    }

    public static void notifyResult(DetailCallback callback, boolean isUse) {
        callback.setResultIntent(isUse);
    }

    @Override public void onResponse(BnMsgDetail result) {
        // The response itself is dereferenced without a check, so this expects a non-null result.
        BnMsgDetail.Basic basic = result.getBasic();
        if (basic != null) {
            bindBasic(basic);
            bindCardInfo(result);
            bindButton(result, basic.getMsg_id(), basic.getMsg_type());
            // When a button is present no result intent is set here; it is set later through
            // onActivityResult or the claim flow.
            if (result.getButton() == null) setResultIntent(false);
        }
    }

    /**
     * title and info are resolved from the imported jsc.kit.wheel.R, while date and comname come
     * from com.solterix.ypfree.R.
     */
    public final void bindBasic(BnMsgDetail.Basic basic) {
        ((TextView) activity.findViewById(R.id.title)).setText(basic.getTitle());
        ((TextView) activity.findViewById(R.id.info)).setText(Html.fromHtml(StringUtils.formatMessage(basic.getMsg())));
        ((TextView) activity.findViewById(com.solterix.ypfree.R.id.date)).setText(StringUtils.formatTime("yyyy-MM-dd  HH:mm", basic.getCreate_time()));
        // Hidden by default only as far as the layout says; this is the one place it is made
        // visible.
        activity.findViewById(com.solterix.ypfree.R.id.comname).setVisibility(View.VISIBLE);
    }

    public final void bindButton(BnMsgDetail result, int msgId, int msgType) {
        if (result.getButton() != null) {
            BnMsgDetail.Button button = result.getButton();
            int button_choice = result.getButton().getBtn_type();
            String button_text = result.getButton().getBtn_name();
            // Whenever a button is present, the response must carry time and share_card sections,
            // since both are read before any branch is chosen.
            int mealtype = result.getTime().getSet_meal_type();
            int use_type = result.getShare_card().getUse_type();
            int receive_type = button.getReceive_type();

            // Computed once before branching; the address-form branch passes it along, and the
            // last branch decides everything from it.
            BonusInfoActivity.setReceived(activity, button.getReceive_state() == StatusCodes.STATUS_IDLE);
            BonusInfoActivity.setActionButton(activity, (Button) activity.findViewById(com.solterix.ypfree.R.id.getbouns));
            BonusInfoActivity.getActionButton(activity).setVisibility(View.VISIBLE);

            // Button types 1 and 3 are checked before the message type, so a type-17 message with
            // btn_type 3 opens the address form, not the share dialog.
            if (button_choice == 1) {
                BonusInfoActivity.getActionButton(activity).setText(button_text);
                BonusInfoActivity.getActionButton(activity).setOnClickListener(v -> UT.AccountEvents.onRechargeClick());
            } else if (button_choice == 3) {
                BonusInfoActivity.getActionButton(activity).setText(button_text);
                BonusInfoActivity.getActionButton(activity).setOnClickListener(v -> AcFillAddress.launch(activity, result.getBasic().getMsg_type(), result.getBasic().getMsg_id(), BonusInfoActivity.isReceived(activity), 1));
            } else if (msgType == 17 && use_type == 1) {
                // The share data is requested as soon as the button is bound, so it is usually
                // ready before the user taps.
                BonusInfoActivity.requestShareFor(activity, this.msgId);
                BonusInfoActivity.getActionButton(activity).setText(com.solterix.ypfree.R.string.to_share);
                BonusInfoActivity.getActionButton(activity).setTextColor(Color.parseColor("#048DFF"));
                BonusInfoActivity.getActionButton(activity).setBackground(activity.getResources().getDrawable(com.solterix.ypfree.R.drawable.btn_surround_blue));
                BonusInfoActivity.getActionButton(activity).setOnClickListener(v -> new ShareDialog(activity, activity.shareInfo).show());
            } else {
                // Example: received true gives gray #CCCCCC text, the "done" label, a disabled
                // button, a gray background and no listener; false gives blue #048DFF text, the
                // claim label, an enabled button and the listener below.
                String text = null;
                int resId;
                if (BonusInfoActivity.isReceived(activity)) {
                    text = "#CCCCCC";
                    resId = com.solterix.ypfree.R.string.string_receive_compensation_done;
                } else {
                    text = "#048DFF";
                    resId = com.solterix.ypfree.R.string.string_receive_compensation;
                }
                BonusInfoActivity.getActionButton(activity).setText(resId);
                BonusInfoActivity.getActionButton(activity).setEnabled(BonusInfoActivity.isReceived(activity) == false);
                BonusInfoActivity.getActionButton(activity).setTextColor(Color.parseColor(text));
                BonusInfoActivity.getActionButton(activity).setBackground(
                        BonusInfoActivity.isReceived(activity) ? activity.getResources().getDrawable(com.solterix.ypfree.R.drawable.btn_surround_gray) :
                                activity.getResources().getDrawable(com.solterix.ypfree.R.drawable.btn_surround_blue));
                BonusInfoActivity.getActionButton(activity).setOnClickListener(BonusInfoActivity.isReceived(activity) ? null : v -> {
                    // STATUS_LOADING opens the device chooser with request code 1, and its result
                    // returns through BonusInfoActivity.onActivityResult. STATUS_DONE claims
                    // directly through the API. Any other receive_type makes the tap do nothing.
                    if (receive_type == StatusCodes.STATUS_LOADING) {
                        Intent intent = new Intent();
                        // msgId and msgType here are this method's parameters, which hide the
                        // field of the same name.
                        intent.putExtra("msgid", msgId);
                        intent.putExtra("msgtype", msgType);
                        intent.putExtra("mealtype", mealtype);
                        // Only type-17 messages with use_type 2 get this flag; type 17 with
                        // use_type 1 never reaches this branch.
                        if (msgType == 17 && use_type == 2) intent.putExtra("card_use_type", true);
                        intent.setClass(activity, Bouns_DevicesActivity.class);
                        activity.startActivityForResult(intent, 1);
                    } else if (receive_type == StatusCodes.STATUS_DONE) {
                        // Inside a lambda, this is still the DetailCallback, so BonusInfoCallback
                        // receives this callback and the activity.
                        MsgCenterApi.directlyReceive(msgId, msgType, new BonusInfoCallback(this, activity));
                    }
                });
            }
        }
    }

    public final void bindCardInfo(BnMsgDetail result) {
        if (null != result.getCard_info()) {
            LinearLayout layout = (LinearLayout) activity.findViewById(com.solterix.ypfree.R.id.card_key_layout);
            layout.setVisibility(View.VISIBLE);
            // Clearing first matters because onStart fetches again on every return, and without it
            // the cards would be added a second time.
            if (layout.getChildCount() > 0) layout.removeAllViews();
            List<BnMsgDetail.CardInfo> list = result.getCard_info();
            for (int i = 0; i < list.size(); i++) {
                BnMsgDetail.CardInfo entry = list.get(i);
                if (null != entry) {
                    View item = LayoutInflater.from(activity).inflate(com.solterix.ypfree.R.layout.view_bonus_card_key, layout, false);
                    // Each card is a fixed 260 by 160 dp, converted to pixels for the current
                    // screen density.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MoreTextView.dpToPx(activity, 260.0F), MoreTextView.dpToPx(activity, 160.0F));
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    // Only the exact type "month" gets the month background; any other value, null
                    // included, gets the week one.
                    item.setBackgroundResource("month".equals(entry.getType()) ? com.solterix.ypfree.R.drawable.bg_card_key_type_month : com.solterix.ypfree.R.drawable.bg_card_key_type_week);
                    // Only the second and later cards get a top gap, so three cards get 0, 10 and
                    // 10 dp.
                    if (i > 0) params.topMargin = MoreTextView.dpToPx(activity, 10.0F);
                    params.leftMargin = MoreTextView.dpToPx(activity, 30.0F);
                    params.rightMargin = MoreTextView.dpToPx(activity, 30.0F);
                    item.setLayoutParams(params);
                    ((TextView) item.findViewById(com.solterix.ypfree.R.id.card_title)).setText(entry.getTitle());
                    ((TextView) item.findViewById(com.solterix.ypfree.R.id.card_desc)).setText(entry.getAdvice());
                    TextView keyview = (TextView) item.findViewById(com.solterix.ypfree.R.id.key);
                    keyview.setVisibility(View.VISIBLE);
                    // Captured by the long-click listener so each card copies its own code.
                    final String code = entry.getCode();
                    keyview.setText(code);
                    ((TextView) item.findViewById(com.solterix.ypfree.R.id.btn_dup)).setOnLongClickListener(v -> {
                        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (null != cmb) {
                            cmb.setPrimaryClip(ClipData.newPlainText("text", code));
                            ToastUtils.show(activity, "复制卡密成功");
                        }
                        // Returns true even when no clipboard service is found, so the long press
                        // is always consumed.
                        return true;
                    });
                    layout.addView(item);
                }
            }
        }
    }

    public final void setResultIntent(boolean isUse) {
        Intent intent = new Intent();
        // When isUse is false the "isuse" extra is left out entirely rather than set to 0.
        if (isUse) intent.putExtra("isuse", 1);
        // 将更新后的position返回到上级页面
        intent.putExtra("postion", BonusInfoActivity.getPosition(activity));
        intent.putExtra("state", 1);
        // Uses the same result code 200, position and state keys as
        // BonusInfoActivity.onActivityResult, so the caller reads both paths the same way.
        activity.setResult(200, intent);
    }

    @Override public void onFailure(Exception e, int errorCode, final String errorMessage) {
        // super.onFailure is not called here, so an empty message produces no feedback at all.
        if (StringUtils.isNotEmpty(errorMessage)) ToastUtils.show(activity, errorMessage);
    }
}
