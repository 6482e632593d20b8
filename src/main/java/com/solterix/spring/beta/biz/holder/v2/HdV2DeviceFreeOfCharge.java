/*
 * Shows one limited-time free item whose look depends on a string status code, from sharing in
 * progress through finished, success, expired or failed. In the in-progress state a CountDownTimer
 * ticks once a second toward the item's end time. Each timer is stored in countDownCounters so
 * that cancelAllTimers, run from onDestroy, can stop them. The share button either opens a share
 * dialog or claims the reward through DeviceApi, picked by the button's current text. After a
 * successful claim the item is marked finished and passed back through outSet.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterix.spring.beta.biz.activity.v2.AcV2ShareForTimeInfo;
import com.solterix.spring.beta.biz.mdata.bean.BnShare;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DeviceFreeOfCharge;
import com.solterix.ypfree.R;

import app.ui.holder.BaseHolder;
import app.ui.holder.HolderCallback;
import app.ui.dialog.WxShareDialog;
import app.util.ToastUtils;
import app.data.callback.ResponseCallback;
import app.api.DeviceApi;
import app.api.ShareApi;
import app.util.TimeFormat;

/**
 * 限时免费   --  限时体验UI控制器
 */
public class HdV2DeviceFreeOfCharge extends BaseHolder<MdV2DeviceFreeOfCharge> {
    /**
     * Status codes matched against item.getStatus() in set; a status outside these five leaves the
     * views as a previous bind set them.
     */
    public static final String BARGAIN_DOING = "0";
    public static final String BARGAIN_FINISH = "1";
    public static final String BARGAIN_SUCCESS = "2";
    public static final String BARGAIN_FAIL = "3";
    public static final String BARGAIN_SUCCESS_OUT_DATE = "4";
    public TextView titleTv,
            descTv,
            statusTv;
    public TextView endTv;

    public Button shareBtn,
            checkBtn;
    public ImageView mainIv;
    /**
     * The timer for the current bind, cancelled at the start of each set so a reused row stops its
     * old countdown.
     */
    public CountDownTimer downTimer;
    public MdV2DeviceFreeOfCharge currentBean;
    public Resources mResource;
    /**
     * Keyed by the status view's hashCode, so a new timer for the same view replaces the earlier
     * entry in the map.
     */
    public SparseArray<CountDownTimer> countDownCounters = new SparseArray<>();

    /**
     * Instantiates a new holder.
     *
     * @param itemView the item view
     */
    public HdV2DeviceFreeOfCharge(View itemView) {
        super(itemView);
    }

    /**
     * Cancels every stored timer; entries stay in the map, and a null map returns at once.
     */
    public void cancelAllTimers() {
        if (countDownCounters == null) {
            return;
        }
        int size = countDownCounters.size();
        for (int i = 0; i < size; i++) {
            CountDownTimer timer = countDownCounters.get(countDownCounters.keyAt(i));
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    @Override
    public void init(View itemView) {
        titleTv = (TextView) itemView.findViewById(R.id.tv_item_device_free_of_charge_title);
        descTv = (TextView) itemView.findViewById(R.id.tv_item_device_free_of_charge_des);
        statusTv = (TextView) itemView.findViewById(R.id.tv_item_device_free_of_charge_status);
        endTv = (TextView) itemView.findViewById(R.id.tv_item_device_free_of_charge_end);
        shareBtn = (Button) itemView.findViewById(R.id.btn_item_device_free_of_charge_continue_share);
        checkBtn = (Button) itemView.findViewById(R.id.btn_item_device_free_of_charge_check_share);
        mainIv = (ImageView) itemView.findViewById(R.id.iv_item_device_free_of_charge);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Timers must be stopped here or they keep ticking and writing to the views after the
        // holder is gone.
        cancelAllTimers();
    }

    @Override
    public void set(Activity activity, HolderCallback context, MdV2DeviceFreeOfCharge item, int position) {
        // Resources are cached for the click listener, which later compares the button text with a
        // string resource.
        mResource = activity.getResources();
        titleTv.setText(item.getName());
        com.bumptech.glide.Glide.with(activity).load(item.getIcon()).into(mainIv);
        if (downTimer != null)
            downTimer.cancel();
        //根据状态处理
        switch (item.getStatus()) {
            // The switch needs a non-null status, because a switch on a null String throws
            // NullPointerException.
            case BARGAIN_DOING:
                descTv.setText(String.format(mResource.getString(R.string.barigain_success_doing_des), item.getDeduction(), item.getNum()));
                statusTv.setText(TimeFormat.formatDuration(item.getEnd_time()));
                statusTv.setTextColor(mResource.getColor(R.color.text_cblue_00abed));
                shareBtn.setText(mResource.getString(R.string.share_for_time_wx_share_continue));
                shareBtn.setBackground(mResource.getDrawable(R.drawable.bg_view_full_blue));
                shareBtn.setVisibility(View.VISIBLE);
                endTv.setVisibility(View.VISIBLE);

                if (downTimer != null)
                    downTimer.cancel();
                // The end time is in seconds and the clock in milliseconds. For an end 90 s from
                // now the remainder is 90000 ms, giving about 90 one-second ticks. A remainder of
                // zero or less shows "00:00:00" with no timer.
                long remainder = item.getEnd_time() * 1000L - System.currentTimeMillis();
                if (remainder > 0) {
                    downTimer = new CountDownTimer(remainder, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Each tick recomputes from the wall clock instead of using
                            // millisUntilFinished, so the text follows the real end time.
                            long time = item.getEnd_time() * 1000L - System.currentTimeMillis();
                            String result = TimeFormat.formatDuration(time);
                            statusTv.setText(result);
                        }

                        @Override
                        public void onFinish() {
                            statusTv.setText("00:00:00");
                        }
                    }.start();
                    // Registered so cancelAllTimers can stop it when the holder is destroyed.
                    countDownCounters.put(statusTv.hashCode(), downTimer);
                } else {
                    statusTv.setText("00:00:00");
                }

                break;
            // Finished uses the gray button; success uses the same text with the blue button.
            case BARGAIN_FINISH:

                descTv.setText(mResource.getString(R.string.barigain_success_des));
                statusTv.setText(mResource.getString(R.string.barigain_success_got));
                statusTv.setTextColor(mResource.getColor(R.color.text_cblue_00abed));
                shareBtn.setText(mResource.getText(R.string.barigain_success_get));
                shareBtn.setBackground(mResource.getDrawable(R.drawable.bg_view_full_gray));
                shareBtn.setVisibility(View.VISIBLE);

                break;
            case BARGAIN_SUCCESS:
                descTv.setText(mResource.getString(R.string.barigain_success_des));
                statusTv.setText(mResource.getString(R.string.barigain_success));
                statusTv.setTextColor(mResource.getColor(R.color.text_cblue_00abed));
                shareBtn.setText(mResource.getText(R.string.barigain_success_get));
                shareBtn.setBackground(mResource.getDrawable(R.drawable.bg_view_full_blue));
                shareBtn.setVisibility(View.VISIBLE);

                break;
            case BARGAIN_SUCCESS_OUT_DATE:
                descTv.setText(mResource.getString(R.string.barigain_success_des));
                statusTv.setText(mResource.getString(R.string.barigain_out_of_date));
                statusTv.setTextColor(mResource.getColor(R.color.bargain_fail_color));
                shareBtn.setText(mResource.getText(R.string.barigain_success_get));
                shareBtn.setBackground(mResource.getDrawable(R.drawable.bg_view_full_gray));
                shareBtn.setVisibility(View.VISIBLE);

                break;
            case BARGAIN_FAIL:
                descTv.setText(mResource.getString(R.string.barigain_fail_des));
                statusTv.setText(mResource.getString(R.string.barigain_fail));
                statusTv.setTextColor(mResource.getColor(R.color.bargain_fail_color));
                // Failure hides the share button, so it has no action.
                shareBtn.setVisibility(View.GONE);

                break;
        }
        shareBtn.setOnClickListener(view -> {
            // Taps do nothing unless the status is success or in progress.
            if (item.getStatus().equals(BARGAIN_SUCCESS) || item.getStatus().equals(BARGAIN_DOING)) {
                // The text set in the switch picks the action. In-progress text is "continue
                // share", which opens sharing, and success text is "get", which claims.
                if (shareBtn.getText().toString().equals(mResource.getString(R.string.share_for_time_wx_share_continue))) {
                    gotToShare(activity, item);
                } else {
                    goToGet(activity, context, item, position);
                }
            }
        });
        checkBtn.setOnClickListener(view -> {
            AcV2ShareForTimeInfo.start(activity, item.getId());
        });

    }

    private void gotToShare(Activity activity, MdV2DeviceFreeOfCharge item) {
        // Fetches share data for the item's share code and shows a WeChat share dialog on success;
        // a failure only shows the server message.
        ShareApi.getShareInfo(item.getShare_code(), "zeroBuy", new ResponseCallback<BnShare>(BnShare.class) {
            @Override
            public void onResponse(BnShare bnShare) {
                new WxShareDialog(activity, bnShare, item.getShare_code()).show();
            }

            @Override
            public void onFailure(Exception e, int errorCodeFrom, String msg) {
                ToastUtils.showToast(activity, msg);
            }
        });
    }

    private void goToGet(Activity activity, HolderCallback callback, MdV2DeviceFreeOfCharge item, int position) {
        // Claims the reward for the item's message type and id; a failure shows a toast with the
        // server message and leaves the item unchanged.
        DeviceApi.receiveDirectly(item.getMsgType(), item.getId(), new ResponseCallback<Object>(null) {

            @Override
            public void onFailure(Exception e, int errorCodeFrom, String msg) {
                ToastUtils.showToast(activity, msg);
            }

            @Override
            public void onSuccess() {
                ToastUtils.showToast(activity, getMessage());
                // Sets the status to "1" (BARGAIN_FINISH), so the rebind shows the gray finished
                // state and later share taps are ignored.
                item.setStatus("1");
                HdV2DeviceFreeOfCharge.this.outSet(activity, callback, item, position);
            }
        });
    }
}
