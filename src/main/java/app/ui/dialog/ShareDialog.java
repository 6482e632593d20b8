/*
 * Shows a bottom sheet of share targets: WeChat friend, WeChat Moments, copying the web link and
 * saving the QR code image. Every target tap first requires a logged-in account. The BnShare given
 * to the constructor is used directly; without one, the share data is fetched from ShareApi on
 * that tap and the same view is then handled. WeChat shares go through ShareHelper with either the
 * caller's listener or a default one that reports successful shares by type.
 */
package app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solterix.spring.beta.biz.mdata.bean.BnShare;
import com.solterix.ypfree.R;

import com.bumptech.glide.request.animation.GlideAnimation;
import app.core2.ToastApp;
import app.common.ShareHelper;
import app.common.AccountDelegate;
import app.common.ResultCallback;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.data.callback.ErrorCallback;
import app.api.ShareApi;
import app.util.ImageSaver;

import java.util.HashMap;

public class ShareDialog extends Dialog implements View.OnClickListener{
    public Activity activity;
    public BnShare share;
    public ShareHelper.EmptyShareListener shareListener;

    /**
     * Without share data, every target tap fetches it again, because the fetched result is not
     * stored.
     */
    public ShareDialog(Activity activity) {
        this(activity, null);
    }

    public ShareDialog(Activity activity, BnShare share) {
        super(activity, R.style.ActionSheetDialogStyle);
        this.activity = activity;
        this.share = share;

        initView();
    }

    public void setShareListener(ShareHelper.EmptyShareListener shareListener) {
        this.shareListener = shareListener;
    }

    @SuppressLint("InflateParams")
    public final void initView() {
        Window window = getWindow();
        if(window!=null)window.setGravity(Gravity.BOTTOM);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_v2_share, null));
        // The close button dismisses directly rather than through onClick, so closing needs no
        // login.
        findViewById(R.id.button_start).setOnClickListener(view -> dismiss());

        findViewById(R.id.share_item_qzone).setOnClickListener(this);//暂时没有
        findViewById(R.id.share_item_qq).setOnClickListener(this);//暂时没有

        findViewById(R.id.share_item_wechat).setOnClickListener(this);
        findViewById(R.id.share_item_wechatmoments).setOnClickListener(this);
        findViewById(R.id.share_item_link).setOnClickListener(this);
        findViewById(R.id.share_item_qrcode).setOnClickListener(this);
      // 微信类型为1或2时隐藏朋友圈，显示分享链接
        if (share!=null&&share.getWx_type()!=null&&(share.getWx_type()==1||share.getWx_type()==2)){
           findViewById(R.id.share_item_wechatmoments).setVisibility(View.GONE);
           findViewById(R.id.share_item_link).setVisibility(View.VISIBLE);
        }

      // The QQ entry is hidden in every case, after the wx_type check.
      findViewById(R.id.share_item_qq).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
      // When ensureLoggedIn returns false, the sheet closes without sharing.
      if (!AccountDelegate.ensureLoggedIn(activity)) {
            dismiss();
            return;
        }

      if (this.share != null){
            onShareItemClick(this.share, v);
            return;
        }

      fetchShareAndShow(v);
    }

    public final void fetchShareAndShow(final View view) {
      ShareApi.getWechatShareInfo(new ErrorCallback<BnShare>(BnShare.class) {
            @Override
            public void onFailure(Exception exception, int code, String message) {
              // Only a non-empty message is shown, and the sheet stays open after a failure.
              if (!StringUtils.isEmpty(message))
                  ToastUtils.show(getContext(), message);
            }

            @Override
            public void onResponse(BnShare response) {
                onShareItemClick(response, view);
            }
        });
    }

    /**
     * Each target closes the sheet at its own point: WeChat right after starting the share, the
     * link before copying, and the QR code only once the image save reports back.
     */
    public final void onShareItemClick(BnShare share, View view) {
        switch (view.getId()) {
            case R.id.button_start:
                dismiss();
                break;
            case R.id.share_item_link:
                copyLink(share);
                break;
            case R.id.share_item_qrcode:
                saveQrcode(share);
                break;
            case R.id.share_item_wechat: {
                ShareHelper.shareWithLogo(getContext(), share, Wechat.NAME, createShareListener(1));
                dismiss();
                break;
            }
            case R.id.share_item_wechatmoments: {
                ShareHelper.shareWithLogo(getContext(), share, WechatMoments.NAME, createShareListener(2));
                dismiss();
                break;
            }
        }
    }

    /**
     * shareType is 1 for WeChat friend and 2 for Moments, and only the default listener uses it. A
     * listener set through setShareListener replaces the default, so no share is reported then.
     */
    public final ShareHelper.EmptyShareListener createShareListener(final int shareType) {
        return this.shareListener != null ? shareListener : new ShareHelper.EmptyShareListener() {

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                super.onComplete(platform, action, hashMap);
              // 微信好友或朋友圈分享成功后上报
                if (platform != null && StringUtils.equalsAny(platform.getName(), WechatMoments.NAME, Wechat.NAME)){
                    ShareApi.reportUserShare(shareType);
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                // 分享取消时不提示
            }
        };
    }

    /**
     * Loads the QR code URL with Glide as a 200 by 200 bitmap, then saves it through
     * ImageSaver.saveImageAsync. A failed load shows the failure toast but leaves the sheet open.
     * A save result closes the sheet, and the success toast ends with the string the saver
     * returns.
     */
    public final void saveQrcode(BnShare share) {
        com.bumptech.glide.Glide.with(getContext())
                .load(share.getQrcode())
                .asBitmap()
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(200, 200) {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        ToastApp.showToast(activity.getResources().getString(R.string.string_toast_fragment_share_savefail));
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        ImageSaver.saveImageAsync(getContext(), resource, new ResultCallback<String>() {
                            @Override
                            public void onError(Exception e) {
                                dismiss();
                                ToastApp.showToast(activity.getResources().getString(R.string.string_toast_fragment_share_savefail));
                            }

                            @Override
                            public void onSuccess(String result) {
                                dismiss();
                                ToastApp.showToast(activity.getResources().getString(R.string.string_toast_fragment_share_saveaddress) + result);
                            }
                        });
                    }
                });
    }

    public final void copyLink(BnShare share) {
        // 复制分享链接
        dismiss();
        // The clipboard text is the share's web_url. When no clipboard service is returned,
        // nothing is copied and no toast is shown, though the sheet is already closed.
        ClipData clipData = ClipData.newPlainText("text", share.getWeb_url());
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipboard != null){
            clipboard.setPrimaryClip(clipData);
            ToastApp.showToast(activity.getResources().getString(R.string.string_toast_fragment_share_completecopy));
        }
    }
}
