/*
 * Lists the user's devices so that a bonus from a message can be claimed for one of them. onCreate
 * reads the message and plan settings from the launching intent and requests the device list.
 * Non-null devices for which isFreeDevice() is false go through showDevices to setDevices, which
 * builds the adapter and the row click handler. A tapped row either opens an explanation dialog
 * when the plan types conflict or calls claimBonus. claimBonus shows a failure as a toast and a
 * success as a dialog whose button closes the screen with result 3001.
 */
package com.solterix.spring.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import com.solterix.spring.beta.biz.mdata.bean.BnV2SimpleDevice;
import com.solterix.ypfree.R;

import app.adapter.BonusDeviceAdapter;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.data.callback.ActionCallback;
import app.data.callback.DeviceListCallback;
import app.device.delegate.DeviceManager;
import app.api.DeviceApi;
import app.api.MsgCenterApi;
import app.ui.dialog.ExplainDialog;
import app.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class Bouns_DevicesActivity extends Activity {
	public int msgId, msgType;
	public ListView listView;
	public int mealType;
	public ImageView closeButton;
	public BonusDeviceAdapter adapter;
	public boolean cardUseType = false;

	/**
	 * Static pass-through to setDevices; the raw List is accepted unchecked, so the element casts
	 * happen inside setDevices's click handler.
	 */
	public static void showDevices(Bouns_DevicesActivity activity, List deviceResults){
		activity.setDevices(deviceResults);
	}
	
    public final void claimBonus(final String deviceId) {
        // Sends the message id and type read in onCreate together with the chosen device id.
        MsgCenterApi.deviceReceive(msgId, msgType, deviceId, new ActionCallback() {
            @Override
            public void onFailure(Exception e, int code, String msg) {
                // A failure with an empty message shows nothing, so the user gets no feedback for
                // it.
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils.show(Bouns_DevicesActivity.this, msg);
                }
            }

            @Override
            public void onSuccess() {
                // A message supplied with the success response wins; otherwise a fixed text says
                // the claimed time was added to the device.
                if (getMessage() != null)
                    showResultDialog(getMessage(), true);
                else
                    showResultDialog("您领取的时长已经添加到该设备", true);

                // Reloads the claimed device by id after the result dialog has been opened.
                DeviceManager.fetchDevicesById(deviceId);
            }
        });
    }

    /**
     * Only when isSucceed is true does the button close the screen with result code 3001; both
     * calls in this class pass true.
     */
    public void showResultDialog(String msg, final boolean isSucceed) {
        DialogHelper.showTitledDialog(this, getString(R.string.string_dialog_title_hint_warm), msg, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            if (isSucceed) {
                setResult(3001);
                finish();
            }
        }).show();
    }


	/**
	 * Each call replaces the adapter, and the click handler indexes this same list by row
	 * position.
	 */
	public final void setDevices(List<BnV2SimpleDevice> devices){

		adapter = new BonusDeviceAdapter(this, devices, mealType, cardUseType, R.layout.item_bouns_devices_new);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener( (parent, view, position, id)-> {
			// Card-use mode blocks any device with a nonzero vip type whenever mealType is
			// nonzero: vip 2 with meal 2 is blocked. The other mode blocks only mismatches, such
			// as vip 1 with meal 2, and skips experience devices.
			if(cardUseType){
				if(((BnV2SimpleDevice)devices.get(position)).getDevice().getVip_type() != 0 && mealType != 0 ){
					ExplainDialog dialog = new ExplainDialog(this, 3, getResources().getString(R.string.bouns_devices_toast));

					dialog.show();
					return;
				}
				claimBonus(((BnV2SimpleDevice)devices.get(position)).getDevice_id());
			}else{

                if(!((BnV2SimpleDevice)devices.get(position)).getDevice().is_experience()){

                    if(((BnV2SimpleDevice)devices.get(position)).getDevice().getVip_type() != mealType && ((BnV2SimpleDevice)devices.get(position)).getDevice().getVip_type() != 0 && mealType != 0) {
                        ExplainDialog dialog = new ExplainDialog(this, 3, getResources().getString(R.string.bouns_devices_toast));

                        dialog.show();
                        return;
                    }
                }
                claimBonus(((BnV2SimpleDevice)devices.get(position)).getDevice_id());
			}

		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutInflater().inflate(R.layout.devices_pop, null));
		listView=(ListView) findViewById(R.id.lv_shebei);
		closeButton=(ImageView) findViewById(R.id.close);
		Intent intent = getIntent();
		// Missing extras default to 0 and false; mealType 0 disables every blocking check below.
		msgId = intent.getIntExtra("msgid", 0);
		msgType = intent.getIntExtra("msgtype", 0);
		mealType = intent.getIntExtra("mealtype", 0);
		cardUseType = intent.getBooleanExtra("card_use_type", false);
		closeButton.setOnClickListener((v) -> Bouns_DevicesActivity.this.finish() );
		DeviceApi.getDeviceList(new DeviceListCallback<BnV2SimpleDevice>(BnV2SimpleDevice.class) {
			@Override
			public void onSuccess(List<BnV2SimpleDevice> devices) {
				List<BnV2SimpleDevice> deviceList = new ArrayList<>();
				for (BnV2SimpleDevice device: devices){
					// Null entries and free devices are dropped before display.
					if ( device!= null && !device.isFreeDevice() ) {
						deviceList.add(device);
					}
				}
				Bouns_DevicesActivity.this.showDevices(Bouns_DevicesActivity.this,  deviceList);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
	}


}
