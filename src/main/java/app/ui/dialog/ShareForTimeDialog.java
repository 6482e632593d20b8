/*
 * Dialog that shows a bargain amount and lets the user share content to WeChat. showBargain relies
 * on the views bound in inflateContent: it fills in the amount, stores zeroBuyId and loads the
 * share content. The WeChat button shares that content, and a completed share to WeChat or WeChat
 * Moments calls fetchZeroBuy. A successful bargain response switches the dialog to its success
 * state, including the button text that onClick later reads to choose which analytics event to
 * log.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solterix.spring.beta.biz.activity.v2.AcV2DeviceFreeOfCharge;
import com.solterix.spring.beta.biz.mdata.bean.BnShare;
import com.solterix.spring.beta.biz.mdata.bean.BnShareZeroBuy;
import com.solterix.spring.beta.service.biz.UT;
import com.solterix.ypfree.R;

import app.api.ShareApi;
import app.common.ShareHelper;
import app.data.callback.ResponseCallback;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.util.HashMap;

/**
 * 转发弹窗
 */
public class ShareForTimeDialog extends BaseInflateDialog implements View.OnClickListener {

    public ImageView closeButton;
    public ImageView topImage;//顶部图片
    public TextView deductionText;//砍价额度
    public TextView deductionTagText;//砍价tag
    public TextView noticeOneText;//提示1
    public TextView noticeTwoText;//提示2
    public TextView wxText;//转发文案

    public TextView checkShareText;//查看分享文字
    public LinearLayout wxLayout;//转发布局

    /**
     * Set by showBargain and sent by fetchZeroBuy with the bargain request.
     */
    public String zeroBuyId;

    /**
     * When set, getShareListener returns it in place of the default listener that triggers
     * fetchZeroBuy.
     */
    public ShareHelper.EmptyShareListener shareListener;

    /**
     * Replaced by each successful loadShare response.
     */
    public BnShare share;

    /**
     * Kept to resolve string resources and show toasts from the network callbacks.
     */
    public Context context;

    public ShareForTimeDialog(Context context) {
        super(context, R.style.BoxOpenDialog);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_share_for_time;
    }

    @Override
    public void inflateContent(Context context) {
        super.inflateContent(context);

        closeButton = findViewById(R.id.iv_dg_for_time_close);
        topImage = findViewById(R.id.iv_dg_for_time_top);
        deductionText = findViewById(R.id.tv_dg_share_for_time_deduction);
        deductionTagText = findViewById(R.id.tv_dg_share_for_time_deduction_tag);
        noticeOneText = findViewById(R.id.tv_dg_share_for_time_notice_one);
        noticeTwoText = findViewById(R.id.tv_dg_share_for_time_notice_two);
        wxText = findViewById(R.id.tv_dg_share_for_time_wx);
        checkShareText = findViewById(R.id.tv_dg_share_for_time_check_share);
        wxLayout = findViewById(R.id.ll_dg_share_for_time_wx);

        // Only these three views react to clicks; onClick dispatches on their ids.
        closeButton.setOnClickListener(this);
        checkShareText.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
    }

    public final void fetchZeroBuy() {
        ShareApi.getBargain(zeroBuyId, 0, new ResponseCallback<BnShareZeroBuy>(BnShareZeroBuy.class) {
            @Override
            public void onResponse(BnShareZeroBuy o) {
                // The dialog changes only when the response code is 0; other codes leave it as it
                // was and show no message.
                if (getCode() == 0) {
                    UT.ShareFreeTimeEvents.shareToWxSuccess();
                    topImage.setImageResource(R.drawable.ic_share_for_time_success);
                    noticeOneText.setVisibility(View.GONE);
                    noticeTwoText.setVisibility(View.VISIBLE);
                    checkShareText.setVisibility(View.VISIBLE);
                    // onClick compares against this new text to log a continued share instead of a
                    // first share.
                    wxText.setText(R.string.share_for_time_wx_share_continue);
                    deductionTagText.setText(R.string.share_for_time_deduction_tag);
                    // The bargain value's string form is followed by the unit string.
                    deductionText.setText(o.getBargain() + context.getResources().getString(R.string.bargain_unit));
                    // Money and sku fill the notice format in that order.
                    String noticeText = String.format(context.getResources().getString(R.string.share_for_time_notice_two), o.getMoney(), o.getSku());
                    noticeTwoText.setText(noticeText);
                }
            }

            @Override
            public void onFailure(Exception ex, int errCode, String errMsg) {
                // A repeated-bargain error, matched by exact text against share_repadted_bargain,
                // is shown as a share success toast; any other error message is shown as it is.
                if (errMsg.equals(context.getResources().getString(R.string.share_repadted_bargain))) {
                    ToastUtils.show(context, context.getResources().getString(R.string.share_success));
                } else {
                    ToastUtils.show(context, errMsg);
                }
            }
        });
    }


    public final ShareHelper.EmptyShareListener getShareListener(final int level) {
        // With no stored listener, each call builds a new default one. It passes the completion to
        // the base listener first, then requests the bargain only for WeChat or WeChat Moments
        // shares.
        return shareListener == null ? new ShareHelper.EmptyShareListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> map) {
                super.onComplete(platform, i, map);
                if (platform != null && StringUtils.equalsAny(platform.getName(),
                        WechatMoments.NAME, Wechat.NAME)) {
                    fetchZeroBuy();
                }
            }

        } : this.shareListener;
    }

    /**
     * 获取分享信息
     */
    public final void loadShare(String zeroBuyId) {
        // On failure share keeps its previous value and the error message is shown. That value is
        // null if no load has succeeded yet, and the WeChat button does not share while it is null.
        ShareApi.getShareInfo(zeroBuyId, "zeroBuy",
                new ResponseCallback<BnShare>(BnShare.class) {
                    @Override
                    public void onResponse(BnShare o) {
                        share = o;
                    }

                    @Override
                    public void onFailure(Exception ex, int errCode, String errMsg) {
                        ToastUtils.show(context, errMsg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Close dismisses. The WeChat row shares only once share content has loaded. The
        // check-share link logs an event, opens AcV2DeviceFreeOfCharge and dismisses.
        switch (v.getId()) {
            case R.id.iv_dg_for_time_close:
                dismiss();
                break;
            case R.id.ll_dg_share_for_time_wx:
                if (share == null) {
                    break;
                }
                // The event logged depends on the button's current text: the initial share text
                // logs a first share, the continue text set by fetchZeroBuy logs a continued
                // share, and any other text logs nothing. The share itself happens in every case.
                if (getWxButtonText().equals(context.getResources().getString(R.string.share_for_time_wx_share))) {
                    UT.ShareFreeTimeEvents.shareToWxFirst();
                } else if (getWxButtonText().equals(context.getResources().getString(R.string.share_for_time_wx_share_continue))) {
                    UT.ShareFreeTimeEvents.shareToWxContinue();
                }
                // Always shares to the WeChat friends platform, though the default listener also
                // accepts a Moments completion.
                ShareHelper.shareWithCover(getContext(), share,
                        Wechat.NAME, getShareListener(1));
                break;
            case R.id.tv_dg_share_for_time_check_share:
                UT.ShareFreeTimeEvents.checkShare();
                AcV2DeviceFreeOfCharge.start(context);
                ShareForTimeDialog.this.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the WeChat button's current label, which changes once a bargain has succeeded.
     */
    public final String getWxButtonText() {
       return wxText.getText().toString();
    }
    /**
     * 显示积点信息
     *
     * @param pt 积点
     */
    public void showBargain(String zeroBuyId, Double pt) {
        // pt is concatenated as a Double, so 2.5 shows as 2.5 and 3 shows as 3.0 before the unit.
        deductionText.setText(pt + context.getResources().getString(R.string.bargain_unit));
        // Stored before loadShare so that a later fetchZeroBuy bargains on the same id.
        this.zeroBuyId = zeroBuyId;
        loadShare(zeroBuyId);
    }
}
