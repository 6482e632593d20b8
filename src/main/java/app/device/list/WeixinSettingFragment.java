/*
 * Edits one device's Wx-unlocked setting through a checkbox and reports back to its host by
 * sending message 4 on the handler given to setHandler. setDevice and setHandler must be called
 * before the buttons are used: without a device the checkbox keeps its layout state and Confirm
 * stops, and sendMessage needs a handler. Confirm writes the preference directly, except when
 * turning the setting on for an online device, where DeviceApi.uninstallWx must succeed first.
 */
package app.device.list;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.ypfree.R;

import app.stream.IpUtils;
import app.base.fragment.DeferredFragment;
import app.widget.label.LoadingDialog;
import app.util.ToastUtils;
import app.cache.PrefsFactory;
import app.data.callback.ResponseCallback;
import app.api.DeviceApi;

/**
 * 设置-微信设置
 */
public class WeixinSettingFragment extends DeferredFragment implements View.OnClickListener {
    public static final String TAG = WeixinSettingFragment.class.getSimpleName();
    public View rootView;
    public BnV2Device device;
    public Handler handler;


    public LoadingDialog progressDialog;
    /**
     * One dialog is created lazily and reused; its cancelable flag is updated on each call, and
     * show is skipped if it is already showing.
     */
    public void showProgress(boolean calcelable) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity());
        }
        progressDialog.setCancelable(calcelable);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    public void setDevice(BnV2Device device) {
        // A null device is ignored, so an earlier one stays set.
        if (device == null) return;

        this.device = device;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public final void sendMessage(int type) {
        handler.sendEmptyMessage(type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused; the checkbox is loaded from the preference only on
        // that first build, and Cancel reloads it later.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fr_weixin_setting, container, false);
            rootView.findViewById(R.id.buttonCancel).setOnClickListener(this);
            rootView.findViewById(R.id.buttonConfirm).setOnClickListener(this);

            if (device != null) {
                ((CheckBox)rootView.findViewById(R.id.toggleWeixinScan)).setChecked(PrefsFactory.behaviorPrefs().isWxUnlocked(device.getDeviceId()));
            }
        }


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonCancel:
                if (device != null) {
                    ((CheckBox)rootView.findViewById(R.id.toggleWeixinScan)).setChecked(PrefsFactory.behaviorPrefs().isWxUnlocked(device.getDeviceId()));
                }
                sendMessage(4);
                break;
            case R.id.buttonConfirm: {
                BnV2Device device = this.device;
                if (device == null || device.getDeviceId() == null) {
                    break;
                }
                boolean enable = ((CheckBox) rootView.findViewById(R.id.toggleWeixinScan)).isChecked();
                // A remote call is needed only when switching from locked to unlocked: for
                // example, a stored false with the box checked gives true, while a stored true or
                // an unchecked box gives false.
                boolean update = enable && !PrefsFactory.behaviorPrefs().isWxUnlocked(device.getDeviceId());
                if(device.isOnline() && update){
                    showProgress(false);
                    // Failure shows the server message or a fallback text and leaves both the
                    // preference and the page as they were; only success stores true and sends
                    // message 4.
                    DeviceApi.uninstallWx(device.getServer_ip(), IpUtils.buildIpFromOffset(device.getServer_port()), device.getWap_verify(), new ResponseCallback<String>(String.class, true) {
                        @Override
                        public void onFailure(Exception exception, int code, String message) {
                            ToastUtils.showToast(getActivity(), (message == null || message.isEmpty()) ?"网络错误，请稍候重试":message);
                            dismissProgress();
                        }

                        @Override
                        public void onResponse(String data) {
                            PrefsFactory.behaviorPrefs().setWxUnlocked(getDevice(WeixinSettingFragment.this).getDeviceId(), true);
                            dismissProgress();
                            sendHandlerMessage(WeixinSettingFragment.this, 4);
                        }
                    });
                }else {
                    // Offline devices, unchecking, or confirming an already stored value only
                    // write the checkbox state locally.
                    PrefsFactory.behaviorPrefs().setWxUnlocked(device.getDeviceId(), enable);
                    sendMessage(4);
                }


            } break;
            default:
                break;
        }
    }

    /**
     * These static helpers let the request callback reach this fragment's handler and device.
     */
    public static void sendHandlerMessage(WeixinSettingFragment fragment, int msg) {
        fragment.sendMessage(msg);
    }

    public static BnV2Device getDevice(WeixinSettingFragment fragment) {
        return fragment.device;
    }
}
