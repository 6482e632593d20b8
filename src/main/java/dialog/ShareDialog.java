/*
 * Shows a share dialog with two share targets and a close button. If no BnShare was set before
 * creation, onCreate requests one from ShareApi and stores it when the response arrives. The
 * caller opens the dialog with showShare, which stores the share type first. Each share button
 * passes the stored BnShare to ShareHelper.shareWithLogo for its platform, reports that share type
 * through ShareApi, and closes the dialog. A toast tells the user when a share completes.
 */
package dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solterix.spring.beta.biz.mdata.bean.BnShare;
import com.solterix.ypfree.R;

import app.base.fragment.BaseDialog;
import app.common.FragmentFactory;
import app.common.ShareHelper;
import app.data.callback.ErrorCallback;
import app.api.ShareApi;
import app.util.StringUtils;
import app.util.ToastUtils;

import java.util.HashMap;

@SuppressLint("ValidFragment")
public class ShareDialog extends BaseDialog implements FragmentFactory{

    public View rootView;
    public View timelineButton;
    public View messageButton;

    /**
     * -1 until showShare sets it; the click handlers pass it both to the share report and to the
     * share listener.
     */
    public int shareType = -1;
    public View closeButton;

    /**
     * A caller may set this before the dialog is created to skip the network request; otherwise it
     * stays null until getWechatShareInfo responds.
     */
    public BnShare share = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE,R.style.FreeTrailDialogStyle);
        // The request is asynchronous, so a share button pressed before the response arrives
        // passes the share value as it is at that moment.
        if(share == null){
            ShareApi.getWechatShareInfo(new ErrorCallback<BnShare>(BnShare.class) {
                @Override
                public void onResponse(BnShare bnShare) {
                    ShareDialog.this.share = bnShare;
                }

                @Override
                public void onFailure(Exception error, int code, String msg) {
                    // Failures with an empty message are silent, and share keeps its earlier
                    // value.
                    if(StringUtils.isNotEmpty(msg)){
                        ToastUtils.show(getContext(), msg);
                    }
                }

            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null){
            rootView=inflater.inflate(R.layout.dialog_free_share,null);
            closeButton = rootView.findViewById(R.id.btn_close);
            closeButton.setOnClickListener(view -> dismiss());
            timelineButton = rootView.findViewById(R.id.btn_share_timeline);
            // Starting the share, reporting it and dismissing happen back to back, so the report
            // is sent without waiting for the share to succeed.
            timelineButton.setOnClickListener(view -> {
                ShareHelper.shareWithLogo(getContext(), share, WechatMoments.NAME, createShareListener(shareType));
                ShareApi.reportUserShare(shareType);
                dismiss();
            });
            messageButton = rootView.findViewById(R.id.btn_share_msg);
            messageButton.setOnClickListener(view -> {
                // Same steps as the timeline button, but aimed at the Wechat.NAME platform.
                ShareHelper.shareWithLogo(getContext(), ShareDialog.this.share, Wechat.NAME, createShareListener(shareType));
                ShareApi.reportUserShare(shareType);
                dismiss();
            });
        }
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only defers to BaseDialog; it adds no cleanup of its own.
        super.onDismiss(dialog);
    }

    /**
     * The success toast uses the application context captured when the listener is created, so it
     * still works if the dialog is already detached when the share completes.
     */
    public final ShareHelper.EmptyShareListener createShareListener(final int shareType) {
        // This runs from the click handlers, before dismiss, while the dialog is still attached,
        // so the application context is taken from a live fragment.
        final Context appContext = getContext() == null ? null : getContext().getApplicationContext();
        return new ShareHelper.EmptyShareListener(){
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // The EmptyShareListener base handling runs first, then the success toast is
                // shown.
                super.onComplete(platform, i, hashMap);
                ToastUtils.show(appContext, appContext.getResources().getString(R.string.share_success));
            }
        };
    }

    public void showShare(Activity activity, int shareType) {
        FragmentActivity fka = (FragmentActivity) activity;
        // Stored before show so that the buttons, which are wired up later in onCreateView, read
        // the type the caller asked for.
        this.shareType = shareType;
        this.show(fka.getSupportFragmentManager(), "0");

    }

    @Override
    public int getTabIndex(String tabTag) {
        // Placeholder FragmentFactory result: this dialog hosts no fragments of its own.
        return 0;
    }

    @Override
    public Fragment createFragment(String tabTag) {
        return null;
    }
}
