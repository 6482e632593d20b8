/*
 * Panel for changing a device's phone model. On every resume it fetches the model list for the
 * device given to setDevice and fills versionText and a collapsible list. Tapping the choose row
 * shows or hides that list, and picking an allowed entry writes it into versionText. Confirm sends
 * versionText to DeviceApi.bindDeviceInfo and, on success, updates the device's brand and posts
 * message 2 to the host's handler; cancel posts 4. versionText doubles as the selection state, so
 * both confirm checks read it.
 */
package app.device.list;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.spring.bean.PhoneTypeListBean;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.ypfree.R;

import app.adapter.PhoneTypeAdapter;
import app.data.callback.ActionCallback;
import app.data.callback.ErrorCallback;
import app.api.DeviceApi;
import app.base.fragment.DeferredFragment;
import app.util.ToastUtils;
import app.widget.label.LoadingDialog;

public class PhoneTypeChangeFragment extends DeferredFragment implements View.OnClickListener {
    public static final String TAG = PhoneTypeChangeFragment.class.getSimpleName();
    /**
     * Kept across view recreation so onCreateView inflates and wires listeners only once.
     */
    public View rootView;
    public TextView cancelButton, confirmButton, versionText;
    public RelativeLayout chooseLayout;
    public LinearLayout phoneTypeLayout;
    public ListView phoneTypeList;
    public ImageView arrowIcon;
    /**
     * Supplied by the host through setHandler; sendMessage uses it directly, so it must be set
     * before cancel is tapped or a change succeeds.
     */
    public Handler handler;
    public LoadingDialog loadingDialog;
    public BnV2Device device;
    public PhoneTypeAdapter phoneTypeAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fr_phone_type_change, container, false);
            cancelButton = rootView.findViewById(com.solterix.core.R.id.negative);
            confirmButton = rootView.findViewById(com.solterix.core.R.id.inner_natural);
            chooseLayout = rootView.findViewById(R.id.rl_choose);
            phoneTypeList = rootView.findViewById(R.id.lv_phonetype);
            arrowIcon = rootView.findViewById(R.id.iv_arrow);
            versionText = rootView.findViewById(R.id.tv_version);
            phoneTypeLayout = rootView.findViewById(R.id.ll_phonetype);
            phoneTypeList.setVisibility(View.GONE);
            phoneTypeLayout.setVisibility(View.GONE);
            cancelButton.setOnClickListener(this::onClick);
            confirmButton.setOnClickListener(this::onClick);
            chooseLayout.setOnClickListener(this::onClick);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.solterix.core.R.id.negative:
                sendMessage(4);
                break;
            case R.id.rl_choose:
                if (phoneTypeList.getVisibility() == View.VISIBLE) {
                    phoneTypeList.setVisibility(View.GONE);
                    phoneTypeLayout.setVisibility(View.GONE);
                    // Collapsed shows the up arrow, expanded the down arrow.
                    arrowIcon.setImageResource(R.drawable.ic_arrors_up);
                } else {
                    phoneTypeList.setVisibility(View.VISIBLE);
                    phoneTypeLayout.setVisibility(View.VISIBLE);
                    arrowIcon.setImageResource(R.drawable.ic_arrors_down);
                }
                break;
            case com.solterix.core.R.id.inner_natural:
                // Empty text means nothing chosen yet. The "暂无选择" placeholder, written by getType
                // when there is no list or the fetch failed, means no model can be changed.
                if (versionText.getText().toString().isEmpty()) {
                    ToastUtils.show(getActivity(), "请选择型号");
                } else if (versionText.getText().toString().equals("暂无选择")) {
                    ToastUtils.show(getActivity(), "暂无可更换的型号");
                } else {
                    // A binding needs both the device id and the game id; without them the user is
                    // asked to choose a game first.
                    if (device != null && device.getDeviceId() != null&&device.getGame_id()!=null) {
                        showLoading(true);
                        DeviceApi.bindDeviceInfo(device.getDeviceId(), device.getGame_id(), versionText.getText().toString(), new ActionCallback() {
                            @Override
                            public void onFailure(Exception cause, int code, String message) {
                                dismissLoading();
                                ToastUtils.show(getActivity(), "更换型号失败！");
                            }

                            @Override
                            public void onSuccess() {
                                dismissLoading();
                                ToastUtils.show(getActivity(), "更换型号成功！");
                                // The shared device object gets the new brand before message 2 is
                                // posted, so the host can read it from its own reference.
                                device.setDevice_brand(versionText.getText().toString());
                                sendMessage(2);
                            }
                        });
                    } else {
                        ToastUtils.show(getActivity(), "请先选择游戏");
                    }
                }
                break;
        }
    }

    public void setDevice(BnV2Device device) {
        // A null device is ignored and the previous one kept.
        if (device != null) {
            this.device = device;
        }
    }

    public final void sendMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void showLoading(boolean cancelable) {
        // The dialog is created once and reused; show is skipped when already visible, so repeated
        // calls never stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.setCancelable(cancelable);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches again on every resume; with no device or device id set, nothing is fetched and
        // the text is left as is.
        getType();
    }

    private void getType() {
        if (device != null && device.getDeviceId() != null) {
            showLoading(true);
            DeviceApi.sortDevices(device.getDeviceId(), new ErrorCallback<PhoneTypeListBean>(PhoneTypeListBean.class) {
                @Override
                public void onResponse(PhoneTypeListBean response) {
                    dismissLoading();
                    if (response==null) return;
                    // The server's current version wins; otherwise the first list entry is shown.
                    // Example: version null and list [A, B] shows A.
                    if (response.getVersion() != null) {
                        versionText.setText(response.getVersion().toString());
                    }
                    if (response.getDevice_version() != null && response.getDevice_version().size() > 0) {
                        if (response.getVersion() == null) {
                            versionText.setText(response.getDevice_version().get(0).getVersion().toString());
                        }
                        // The adapter is rebuilt on each response, so the list reflects the latest
                        // fetch.
                        phoneTypeAdapter = new PhoneTypeAdapter(getActivity(), response.getDevice_version(), R.layout.item_phonetype);
                        phoneTypeList.setAdapter(phoneTypeAdapter);
                        phoneTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Only entries with choice 1 can be picked; tapping any other
                                // leaves the text and the open list unchanged.
                                if (response.getDevice_version().get(position).getChoice() == 1) {
                                    versionText.setText(response.getDevice_version().get(position).getVersion());
                                    phoneTypeList.setVisibility(View.GONE);
                                    phoneTypeLayout.setVisibility(View.GONE);
                                    arrowIcon.setImageResource(R.drawable.ic_arrors_up);
                                }
                            }
                        });
                    }else {
                        // Runs when the list is null or empty, overwriting any version text set
                        // just above.
                        versionText.setText("暂无选择");
                    }
                }

                @Override
                public void onFailure(Exception cause, int code, String message) {
                    dismissLoading();
                    // A null message falls back to a generic retry text, and the placeholder
                    // blocks confirm until a later fetch succeeds.
                    ToastUtils.show(getActivity(), message==null?"请求失败，请稍候重试":message);
                    versionText.setText("暂无选择");
                }
            });
        }
    }


}
