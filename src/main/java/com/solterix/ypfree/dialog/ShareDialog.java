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
import com.solterix.spring.beta.common.utils.StringUtils;
import com.solterix.spring.beta.common.utils.ToastUtils;
import com.solterix.spring.beta.content.FragmentFactory;
import com.solterix.spring.beta.content.ShareHelper;
import com.solterix.spring.beta.network.http.ErrorHandlingCallback;
import com.solterix.spring.beta.service.api.ShareApi;
import com.solterix.ypfree.R;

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
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        a(STYLE_NO_TITLE, R.style.FreeTrailDialogStyle);
        if (shareInfo == null) {
            ShareApi.getWechatShareInfo(new ErrorHandlingCallback<BnShare>(BnShare.class) {
                @Override
                public void onResult(BnShare respEntity) {
                    ShareDialog.this.shareInfo = respEntity;
                }

                @Override
                public void onError(Exception e, int resultCode, String serverMsg) {
                    if (StringUtils.isNotEmpty(serverMsg))
                        ToastUtils.show(ShareDialog.this.l(), serverMsg);
                }
            });
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        b();
    }


    private void onTimelineClick(View v) {
        ShareHelper.shareText(l(), shareInfo, WechatMoments.NAME, createShareCallback(100));
        b();
    }

    private void onMsgClick(View v) {
        b();
        ShareHelper.shareText(l(), shareInfo, Wechat.NAME, createShareCallback(100));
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
        a(((android.support.v4.app.i) activity).f(), "");
    }

    private ShareHelper.PlatformListener createShareCallback(final int shareType) {
        return new ShareHelper.PlatformListener() {
            @Override
            public void onComplete(Platform platform, int resultCode, HashMap<String, Object> res) {
                super.onComplete(platform, resultCode, res);
                ShareApi.reportShare(shareType);
                ToastUtils.show(ShareDialog.this.l(), ShareDialog.this.l().getResources().getString(R.string.share_success));
            }
        };
    }
}
