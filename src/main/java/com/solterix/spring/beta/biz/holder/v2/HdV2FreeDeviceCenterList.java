/*
 * Binds one MdV2HomePageList game entry for a free device given at construction, showing its logo,
 * name, tags and SVIP label, plus either version-update date and task rate (type 1) or an upcoming
 * or no-update line. Tapping the row or a label asks for login when there is no token; otherwise
 * changeYpGame asks the server to add the game to the device and launches it. Error code 11006
 * means a game is already running: the running channel is compared with the item's, leading either
 * to a direct launch or, via changeRunningGame, to stopping the current game and retrying. Error
 * code 11039 opens a recharge prompt. mDevice is replaced from fetched device lists so later stop
 * and launch calls use the latest device.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.spring.beta.biz.activity.v2.AcDgToRecharge;
import com.solterix.spring.beta.biz.activity.v2.AcV2Login;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2HomePageList;
import com.solterix.spring.beta.common.c_view.LabelLayout;
import com.solterix.ypfree.R;

import com.bumptech.glide.Glide;
import app.glide.RoundCornerTransform;
import app.core2.ToastApp;
import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;
import app.ui.dialog.ExplainDialog;
import app.ui.dialog.NoTimeDialog;
import app.ui.dialog.TaskRatePopup;
import app.common.AccountDelegate;
import app.common.RequestCallback;
import app.util.StringUtils;
import app.cache.PrefsFactory;
import app.device.delegate.DeviceLauncher;
import app.device.delegate.DeviceManager;
import app.data.callback.ActionCallback;
import app.data.callback.ErrorCallback;
import app.api.DeviceApi;
import app.api.GameApi;
import app.util.TimeFormat;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HdV2FreeDeviceCenterList extends BaseHolder<MdV2HomePageList> {
    public TextView nameTv, detailsTv, calendarTv, rateTv, svipTv;
    public ImageView gameIv;
    public ImageView calendarIv;
    public ImageView tagIv;
    public CardView rateCv;
    public LabelLayout labelLayout;
    /**
     * Target of every server call in this holder; set only by the constructor.
     */
    public String mDeviceId = "";
    /**
     * Read by the running-game path and by changeRunningGame to name the game and channel to stop;
     * replaced after successful device fetches.
     */
    public BnV2Device mDevice;

    public HdV2FreeDeviceCenterList(View itemView, String deviceId, BnV2Device device) {
        super(itemView);
        this.mDeviceId = deviceId;
        this.mDevice = device;
    }

    @Override
    public void init(View view) {
        nameTv = (TextView) view.findViewById(R.id.tv_home_page_list_name);
        detailsTv = (TextView) view.findViewById(R.id.tv_home_page_list_details);
        calendarTv = (TextView) view.findViewById(R.id.tv_home_page_list_calendar);
        rateCv = (CardView) view.findViewById(R.id.cv_home_page_list_task_cover);
        rateTv = (TextView) view.findViewById(R.id.tv_home_page_list_rate);
        svipTv = (TextView) view.findViewById(R.id.tv_home_page_list_svip_tag);
        gameIv = (ImageView) view.findViewById(R.id.iv_home_page_list_game);
        calendarIv = (ImageView) view.findViewById(R.id.iv_home_page_list_calendar);
        tagIv = (ImageView) view.findViewById(R.id.iv_home_page_list_tag);
        labelLayout = (LabelLayout) view.findViewById(R.id.label_homepage_list);
    }

    @Override
    public void set(final Activity act, HolderCallback callback, final MdV2HomePageList item, int position) {
        if (item != null) {
            detailsTv.setVisibility(View.GONE);
            // Error and fallback share the default drawable, so a failed or null logo both show
            // it; RoundCornerTransform receives 6 as the corner value.
            com.bumptech.glide.DrawableRequestBuilder requestBuilder = Glide.with(act).load(item.getLogo());
            requestBuilder.error(R.drawable.btn_game_default_big_2x);
            requestBuilder.fallback(R.drawable.btn_game_default_big_2x);
            requestBuilder.transform(new RoundCornerTransform(act, 6));
            requestBuilder.into(gameIv);

            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) gameIv.getLayoutParams();
            // Converts 20 dp to pixels by screen density, for example 60 px at density 3.0; the
            // margin is rewritten on every bind.
            int bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, act.getResources().getDisplayMetrics());
            layout.bottomMargin = bottom;
            gameIv.setLayoutParams(layout);

            // The SVIP label follows only the item's is_svip flag.
            if (item.is_svip()) {
                svipTv.setVisibility(View.VISIBLE);
            } else {
                svipTv.setVisibility(View.GONE);
            }
            nameTv.setText(item.getGame_name());
            labelLayout.setLabels(item.getGame_tag());
            // The title is used as an image address loaded into tagIv; an empty title hides the
            // tag.
            if (!StringUtils.isEmpty(item.getTitle())) {
                Glide.with(act).load(item.getTitle()).into(tagIv);
                tagIv.setVisibility(View.VISIBLE);
            } else {
                tagIv.setVisibility(View.GONE);
            }

            if (item.is_svip()) {
                svipTv.setVisibility(View.VISIBLE);
            } else {
                svipTv.setVisibility(View.GONE);
            }

            // Type 1 shows version date, labels and task rate; every other type hides all three
            // and shows a date or no-update text instead.
            if (item.getType() == 1) {
                // version_uptime is parsed as a long timestamp, so non-numeric text throws
                // NumberFormatException; when it is null or empty, calendarTv keeps its previous
                // text.
                if (item.getVersion_uptime() != null && item.getVersion_uptime().length() > 0) {
                    String uptime = TimeFormat.formatShortDate(Long.parseLong(item.getVersion_uptime()));
                    uptime = uptime + act.getResources().getString(R.string.home_page_list_game_version_update);
                    calendarTv.setText(uptime);
                }

                calendarIv.setVisibility(View.VISIBLE);
                labelLayout.setVisibility(View.VISIBLE);
                rateCv.setVisibility(View.VISIBLE);

                // A rate shows only when it is present, not the literal "null", and at least 80:
                // "85" gives "85%" with the card enabled, "60" gives "--" with it disabled.
                // Non-numeric text throws NumberFormatException.
                if (item.getTask_rate() != null && !item.getTask_rate().equals("null") && item.getTask_rate().length() > 0 && Integer.valueOf(item.getTask_rate()) >= 80) {
                    rateTv.setText(item.getTask_rate() + "%");
                    rateCv.setEnabled(true);
                } else {
                    rateTv.setText("--");
                    rateCv.setEnabled(false);
                }
            } else {
                calendarIv.setVisibility(View.GONE);
                labelLayout.setVisibility(View.GONE);
                rateCv.setVisibility(View.GONE);

                // Gtype 5 shows the uptime's month and day plus a coming-soon suffix; any other
                // gtype shows the no-update text.
                if (item.getGtype() == 5) {
                    if (item.getUptime() != null && item.getUptime().length() > 0) {
                        String uptime = TimeFormat.formatMonthDay(Long.parseLong(item.getUptime()));
                        uptime = uptime + act.getResources().getString(R.string.vow_pool_wish_assist_coming_soon);
                        calendarTv.setText(uptime);
                    }
                } else {
                    calendarTv.setText(act.getResources().getString(R.string.home_page_list_game_version_update_none));
                }
            }

            // The row tap and the label check below share one rule: no token opens login,
            // otherwise the game is switched.
            getRootView().setOnClickListener(v -> {
                if (!AccountDelegate.hasToken()) {
                    AcV2Login.launch(act, 0);
                } else {
                    changeYpGame(act, item);
                }
            });

            labelLayout.setOnCheckChangedListener(new LabelLayout.OnCheckChangedListener() {
                @Override
                public void onCheckChanged(String selectedKey, boolean checked) {
                    if (!AccountDelegate.hasToken()) {
                        AcV2Login.launch(act, 0);
                    } else {
                        changeYpGame(act, item);
                    }
                }

                // Required by the listener interface; exceeding the check limit does nothing here.
                public void onBeyondMaxCheckCount() {
                }
            });

            // A new popup is built on every tap, sized by the x508 dimension, and dropped below
            // the card, shifted by x22 and aligned to its end.
            rateCv.setOnClickListener(v -> {
                TaskRatePopup taskRate = new TaskRatePopup(act, item.getGame_id());
                taskRate.setWidth((int) act.getResources().getDimension(R.dimen.x508));
                taskRate.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                taskRate.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.pop_taskrate_bg));
                android.support.v4.widget.PopupWindowCompat.showAsDropDown(taskRate, rateCv, (int) act.getResources().getDimension(R.dimen.x22), 0, Gravity.END);
            });
        }
    }

    /**
     * Shows loading, then adds this item's game and channel to the device; every success and
     * failure path below dismisses the loading view first.
     */
    final void changeYpGame(final Activity act, final MdV2HomePageList item) {
        showLoading();
        GameApi.addFreeGame(mDeviceId, item.getGame_id(), item.getChannel_id(), 1, new ActionCallback() {
            @Override
            public void onSuccess() {
                // On success the device list for mDeviceId is fetched again; only its first entry
                // is cached, stored in mDevice and launched with no anchor view and a zero offset.
                DeviceManager.fetchDevices(new RequestCallback<List<BnV2Device>>() {
                    public BnV2Device device;

                    @Override
                    public void onFailure(Exception e, int errorCode, String errMsg) {
                        dismissLoading();
                        if (StringUtils.isNotEmpty(errMsg)) {
                            ToastApp.showToast(errMsg);
                        }
                    }

                    @Override
                    public void onSuccess(List<BnV2Device> data) {
                        dismissLoading();
                        if (data != null && !data.isEmpty()) {
                            device = data.get(0);
                            if (device != null) {
                                DeviceManager.cacheDevices(device);
                                mDevice = device;
                                DeviceLauncher.launchDevice(act, null, device, 0, false, () -> {

                                });
                            }
                        }
                    }
                }, mDeviceId);
            }

            @Override
            public void onFailure(Exception e, int errorCode, String errMsg) {
                dismissLoading();
                // The server's running_channel is read with optInt, so a missing field becomes
                // "0". It is compared as text with the item's channel id: a match launches the
                // current device as is, anything else goes to changeRunningGame.
                if (errorCode == 11006) {//切换游戏时 游戏正在运行
                    DeviceApi.getFreeDeviceInfo(new ErrorCallback<String>(String.class) {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject object = new JSONObject(response.toString());
                                String channelId = String.valueOf(object.optInt("running_channel"));
                                if (channelId.equals(item.getChannel_id())) {
                                    DeviceLauncher.launchDevice(act, null, mDevice, 0, false, () -> {
                                        // After that launch, mDevice is re-read from
                                        // DeviceManager's copy for this id.
                                        mDevice = DeviceManager.getDeviceById(mDeviceId);
                                    });
                                } else {
                                    changeRunningGame(act, item);
                                }
                            } catch (JSONException e) {
                                // A malformed response is only logged; loading is already
                                // dismissed and nothing is shown.
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (errorCode == 11039) {
                    // With the stored recharge flag set, the recharge activity opens instead of
                    // the in-place dialog with the server message.
                    if (PrefsFactory.corePrefs().isRecharge()) {
                        showRechargeDg(act, errMsg);
                    } else {
                        showDialog(act, errMsg);
                    }

                } else {
                    // Every other error code gets the same generic retry toast.
                    ToastApp.showToast(act.getResources().getString(R.string.string_txt_holder_hdv3choosegame_failretry));
                }
            }
        });
    }

    private void showDialog(Activity activity, String errMsg) {
        // Offers recharge on the right and cancel on the left, with the server's message as the
        // description.
        NoTimeDialog dialog = new NoTimeDialog(activity, "", 1);
        dialog.setRightText(activity.getResources().getString(R.string.recharge));
        dialog.setLeftText(activity.getResources().getString(R.string.string_common_cancel));
        dialog.setDescText(errMsg);
        dialog.show();
    }

    private void showRechargeDg(Activity activity, String errMsg) {
        // Ignores both parameters and starts from the application instance with a fixed reminder
        // text and the value 3.
        AcDgToRecharge.start(ToastApp.getInstance2(), ToastApp.getInstance2().getResources().getString(R.string.dg_free_device_interval_remind), 3);
    }

    /**
     * Shows a notice that a game is running; closing it stops the game recorded on mDevice, then
     * re-fetches the device and calls changeYpGame again. A repeated 11006 loops back through this
     * dialog.
     */
    private void changeRunningGame(Activity act, final MdV2HomePageList item) {
        ExplainDialog dialog = new ExplainDialog(act, 4, act.getResources().getString(R.string.free_device_running_notice));
        dialog.show();
        dialog.setCloseListener(new ExplainDialog.ExplainCloseListener() {
            @Override
            public void onExplainDgCloseListener() {
                // Uses mDevice's game and channel, not the item's, because the stop targets
                // whatever the device is currently running.
                DeviceApi.stopGame(mDevice.getGame_id(), mDeviceId, mDevice.getChannel_id(), new ActionCallback() {
                    @Override
                    public void onFailure(Exception e, int errorCode, String errMsg) {
                        dialog.dismiss();
                        // Shows the server message when present, otherwise the generic retry text.
                        ToastApp.showToast(StringUtils.isNotEmpty(errMsg) ? errMsg : act.getString(R.string.string_txt_holder_hdv3choosegame_failretry));
                    }

                    @Override
                    public void onSuccess() {
                        dialog.dismiss();
                        DeviceManager.fetchDevices(new RequestCallback<List<BnV2Device>>() {
                            // A failed fetch after a successful stop ends the flow with no message
                            // and no retry.
                            @Override
                            public void onFailure(Exception e, int errorCode, String errMsg) {

                            }

                            @Override
                            public void onSuccess(List<BnV2Device> data) {
                                if (data != null && !data.isEmpty()) {
                                    mDevice = data.get(0);
                                }
                                // The retry runs even when the fetched list is null or empty,
                                // using the previous mDevice.
                                changeYpGame(act, item);
                            }
                        }, mDeviceId);

                    }
                });
            }
        });
    }
}
