/*
 * Bottom sheet with a single WeChat friend option, which shares the given BnShare through
 * ShareHelper and closes; the cancel entry just closes. With the default listener, a completed
 * share shows a success toast and then sends shareText to ShareApi.getBargain.
 */
package app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

import com.solterix.spring.beta.biz.mdata.bean.BnShare;
import com.solterix.spring.beta.biz.mdata.bean.BnShareZeroBuy;
import com.solterix.ypfree.R;

import app.api.ShareApi;
import app.common.ShareHelper;
import app.util.ToastUtils;
import app.data.callback.ResponseCallback;

import java.util.HashMap;

public class WxShareDialog extends Dialog{
    public Activity activity;
    public BnShare share;
    public String shareText;
    public ShareHelper.EmptyShareListener shareListener;
    /**
     * shareText is the value later sent to getBargain; this class never displays it.
     */
    public WxShareDialog(Activity activity, BnShare share, String shareTex){
        super(activity, R.style.ActionSheetDialogStyle);
        this.activity = activity;
        this.share = share;
        this.shareText = shareTex;
        initView();
    }

    public final ShareHelper.EmptyShareListener getShareListener(final int type) {
        // A non-null shareListener replaces this default entirely, so neither the toast nor the
        // getBargain call happens then.
        return  shareListener!= null ? shareListener : new ShareHelper.EmptyShareListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                super.onComplete(platform, action, hashMap);
                ToastUtils.show(activity, activity.getResources().getString(R.string.share_success));
                // Both callbacks are empty, so the result of this call and any failure are
                // ignored.
                ShareApi.getBargain(shareText, 0, new ResponseCallback<BnShareZeroBuy>(BnShareZeroBuy.class) {
                    @Override
                    public void onResponse(BnShareZeroBuy response) {
                    }

                    @Override
                    public void onFailure(Exception exception, int code, String message) {

                    }
                });
            }

        };
    }

    @SuppressLint("InflateParams")
    public final void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dg_share_only_wx, null);
        setContentView(view);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }

        view.findViewById(R.id.tv_dg_share_cancel).setOnClickListener(v -> dismiss());

        view.findViewById(R.id.ll_dg_share_wx).setOnClickListener(v -> {
            // With a null share the tap does nothing and the sheet stays open.
            if (share != null){
                ShareHelper.shareWithLogo(getContext(), share, Wechat.NAME, getShareListener(1));
                dismiss();
            }
        });

    }
}
