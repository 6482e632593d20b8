/*
 * Dialog fragment for sharing to WeChat friends or Moments. On creation it requests share info
 * from ShareApi in the background and keeps the response in shareInfo. Each share button hands
 * that info to ShareHelper with a listener that, on completion, reports the share with type 100
 * and shows a success toast.
 */
package com.solterix.ypfree.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solterix.spring.beta.biz.fragment.BaseFragment2;
import com.solterix.spring.beta.biz.mdata.bean.BnShare;
import app.util.StringUtils;
import app.util.ToastUtils;
import com.solterix.spring.beta.content.FragmentFactory;
import com.solterix.spring.beta.content.ShareHelper;
import com.solterix.ypfree.R;

import app.api.ShareApi;
import app.data.callback.ErrorCallback;

import java.util.HashMap;

@SuppressLint("ValidFragment")
public class ShareDialog extends BaseFragment2 implements FragmentFactory {
    private static String tag = "";
    private View rootView;
    private View closeButton;
    private View timelineButton;
    private View msgButton;
    private BnShare shareInfo = null;


    public ShareDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FreeTrailDialogStyle);
        // The request runs only while shareInfo is still null, so an instance that already holds a
        // response does not fetch again.
        if (shareInfo == null) {
            ShareApi.getWechatShareInfo(new ErrorCallback<BnShare>(BnShare.class) {
                @Override
                public void onResponse(BnShare respEntity) {
                    ShareDialog.this.shareInfo = respEntity;
                }

                @Override
                public void onFailure(Exception e, int resultCode, String serverMsg) {
                    // Failures are silent unless the server sent a message, which is then shown as
                    // a toast.
                    if (StringUtils.isNotEmpty(serverMsg))
                        ToastUtils.show(ShareDialog.this.getActivity(), serverMsg);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_free_share, null);
            closeButton = rootView.findViewById(R.id.btn_close);
            closeButton.setOnClickListener(v -> onCloseClick(v));
            timelineButton = rootView.findViewById(R.id.btn_share_timeline);
            timelineButton.setOnClickListener(v -> onTimelineClick(v));
            msgButton = rootView.findViewById(R.id.btn_share_msg);
            msgButton.setOnClickListener(v -> onMsgClick(v));
        }
        return rootView;
    }

    private void onCloseClick(View v) {
        dismiss();
    }


    private void onTimelineClick(View v) {
        // If tapped before the request returns, shareInfo is still null and is passed on as is.
        ShareHelper.shareText(getActivity(), shareInfo, WechatMoments.NAME, createShareCallback(100));
        dismiss();
    }

    private void onMsgClick(View v) {
        // Here the dialog is dismissed before sharing, the reverse of the timeline button; both
        // buttons use share type 100.
        dismiss();
        ShareHelper.shareText(getActivity(), shareInfo, Wechat.NAME, createShareCallback(100));
    }

    @Override
    public int indexOf(String key) {
        return 0;
    }

    @Override
    public Fragment getFragment(String key) {
        return null;
    }

    public void showDialog(Activity activity) {
        show(((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager(), "");
    }

    private ShareHelper.PlatformListener createShareCallback(final int shareType) {
        // The activity is captured when the listener is built, so the completion toast can use it
        // after the dialog has been dismissed.
        final Activity activity = getActivity();
        return new ShareHelper.PlatformListener() {
            @Override
            public void onComplete(Platform platform, int resultCode, HashMap<String, Object> res) {
                // The parent listener runs first, then the share is reported and the success toast
                // is shown. Only completion is handled here.
                super.onComplete(platform, resultCode, res);
                ShareApi.reportUserShare(shareType);
                ToastUtils.show(activity, activity.getResources().getString(R.string.share_success));
            }
        };
    }
}
