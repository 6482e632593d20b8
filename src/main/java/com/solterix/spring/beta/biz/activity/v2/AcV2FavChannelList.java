/*
 * Lets the user pick a channel for a game and then either hand the choice back or add the game to
 * a device. initData reads the device and game extras and loads channels by game alone when there
 * is no device id, or by game and device otherwise. showChannels fills the list, and onItemClick
 * records the choice in fields and SharedPrefs. Confirming without a device returns result code 11
 * with the channel and game id; with a device it calls addFreeGame or addGame, then loadDevices,
 * which closes this screen and every activity grouped under the same stack key once the device is
 * found again.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solterix.spring.bean.ChannelBean;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.network.http.HEEmptyData;
import com.solterix.spring.ui.view.RefreshListView;
import com.solterix.ypfree.R;

import app.ui.activity.BaseNaviActivity;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.common.ActivityStackManager;
import app.cache.PrefsFactory;
import app.device.delegate.DeviceManager;
import app.common.RequestCallback;
import app.data.callback.DeviceListCallback;
import app.data.callback.ObjectCallback;
import app.api.GameApi;
import app.adapter.ChannelAdapter;
import app.util.SharedPrefs;

import java.net.UnknownServiceException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AcV2FavChannelList extends BaseNaviActivity implements ChannelAdapter.OnChannelSelectedListener, View.OnClickListener,
		AdapterView.OnItemClickListener {

	public ChannelAdapter channelAdapter;

	public RefreshListView channelListView;

	/**
	 * Last item chosen in the list; only the no-device confirm path sends it back.
	 */
	public ChannelBean selectedChannel;
	/**
	 * Zero until a row is chosen, and every path that requires a choice tests for 0.
	 */
	public int channelId;
	public TextView currentChannelText;
	public String gameId;
	public String gameName;
	public String devId;
	/**
	 * Looked up from devId in initData; getDeviceId2 reads it, so it must be non-null wherever
	 * that method is called.
	 */
	public BnV2Device device;

	public static void start (Activity activity, String devId, String gameId, String gameName, int channelId, String TAGkey) {

		Intent it = new Intent(activity, AcV2FavChannelList.class);
		it.putExtra("DEVID", devId);
		it.putExtra("GAME_ID", gameId);
		it.putExtra("GAME_NAME", gameName);
		it.putExtra("item_v2_device_location_top", channelId);
		// TAGkey groups this screen in ActivityStackManager so a confirmed save can close the whole
		// group.
		it.putExtra("ASM_KEY_KEY", TAGkey);
		activity.startActivity(it);
	}

	@Override
	public String getTitleText() {
		return getResources().getString(
				R.string.string_title_activity_favchannellist_title);
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		findViewById(R.id.sure).setOnClickListener(this);
		channelListView = (RefreshListView) findViewById(R.id.my_online_list);
		currentChannelText = (TextView) findViewById(R.id.currqudao);
		initData();
		// Registered under the key from the intent, so finishAll on that key can close this screen
		// too.
		ActivityStackManager.getInstance().pushActivity(getIntent().getStringExtra("ASM_KEY_KEY"), this);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The stored channel id is reset to -1 on every resume; a later row choice writes a real
		// id again.
		SharedPrefs.putInt2(this, "channelId", -1);
	}

	public final void loadDevices () {
		DeviceManager.fetchDevices(new RequestCallback<List<BnV2Device>>() {
			@Override
			public void onSuccess(List<BnV2Device> devices) {
				// An empty result is handled as a failure, so loading is dismissed and the default
				// request-failed toast is shown, since the tip is null.
				if(StringUtils.isEmptyList(devices)){
					onFailure(new UnknownServiceException(), -1, null);
					return;
				}
				dismissLoading();
				BnV2Device matchedDev = null;
				// Stops at the first device whose id equals this screen's device id; null entries
				// are skipped.
				for(BnV2Device dev : devices){
					if(dev!=null && StringUtils.isEqual(dev.getDeviceId(), getDeviceId2())){
						matchedDev = dev;
						break;
					}
				}
				if(matchedDev!=null){
					Log.e("hjh", "修改图标");
					// Closes this screen, then every activity registered under the same stack key.
					finish();
					ActivityStackManager.getInstance().finishAll(getIntent().getStringExtra("ASM_KEY_KEY"));
					return;
				}
				// the current device is no longer in the list
				onFailure(new UnknownServiceException(), -1, null);
			}

			@Override
			public void onFailure(Exception e, int statusCode, String tip) {
				dismissLoading();
				// Falls back to the generic request-failed text when no tip is given.
				ToastUtils.show(StringUtils.isEmpty(tip) ? getResources().getString(R.string.string_toast_activity_favchannellist_requestfail) : tip);
			}
		}, getDeviceId2());
	}



	public final void showChannels(List<ChannelBean> channels) {
		// A new adapter is built on each load and replaces the previous one along with its
		// listeners.
		channelAdapter = new ChannelAdapter(this, channels,
				R.layout.list_cell_channel);
		channelAdapter.setOnChannelSelectedListener(this);
		channelListView.setAdapter(channelAdapter);
		channelListView.setOnItemClickListener(this);
		channelAdapter.notifyDataSetChanged();
		// With exactly one channel, that channel is selected at once, as if row 0 had been tapped;
		// the view argument is null.
		if (channels.size() == 1) {
			onItemClick(channelListView, null, 0, 0);
		}
	}

	public void initData() {
		try {
			if (null == getIntent()) {
				return;
			}
			devId = getIntent().getStringExtra("DEVID");
			device = DeviceManager.getDeviceById(devId);
			gameId = getIntent().getStringExtra("GAME_ID");
			gameName = getIntent().getStringExtra("GAME_NAME");
			// A game id of "-1" goes to the else branch, which shows an id error and closes the
			// screen.
			if (!StringUtils.isEqual(gameId, "-1")) {
				// A missing device id, or one equal to "-1", means there is no device, so channels
				// are fetched for the game alone.
				if (null == devId || devId.equals("-1")) {
					GameApi.getChannelInfo(gameId, new DeviceListCallback<ChannelBean>(ChannelBean.class) {

						@Override
						public List<ChannelBean> parse(String jsonString) throws JSONException, HEEmptyData {
							// The response is an object whose "list" array is handed to the base
							// parser as text.
							JSONObject jsonObject = new JSONObject(jsonString);
							jsonString = jsonObject.optJSONArray("list").toString();
							return super.parse(jsonString);
						}

						@Override
						public void onSuccess(List<ChannelBean> channels) {
							showChannels(channels);
						}

						@Override
						public void onFailure(Exception reason, int statusCode, String tip) {
							ToastUtils.show(AcV2FavChannelList.this, tip);
							super.onFailure(reason, statusCode, tip);
						}
					});

				} else {
					// getDeviceId2 runs here synchronously, so a null device throws into the catch
					// below and shows the request-failed toast.
					GameApi.getChannelInfoByDevice(gameId, getDeviceId2(),
							new DeviceListCallback<ChannelBean>(ChannelBean.class) {

								@Override
								public List<ChannelBean> parse(String jsonString) throws JSONException, HEEmptyData {
									JSONObject jsonObject = new JSONObject(jsonString);
									jsonString = jsonObject.optJSONArray("list").toString();
									return super.parse(jsonString);
								}

								@Override
								public void onSuccess(List<ChannelBean> channels) {
									showChannels(channels);
								}

								@Override
								public void onFailure(Exception reason, int statusCode, String tip) {
									ToastUtils.show(AcV2FavChannelList.this, tip);
									super.onFailure(reason, statusCode, tip);
								}
							});
				}
			} else {
				ToastUtils.show(this, getResources().getString(R.string.string_toast_activity_favchannellist_iderror));
				finish();
				return;
			}
		} catch (Exception e) {
			Log.e("AcV2FavChannelList", "initData failed", e);
			ToastUtils.show(this, getResources().getString(R.string.string_toast_activity_favchannellist_requestfail));
		}
	}


	@Override
	public void onChannelSelected(String channelName) {
	}

	@Override
	public void onClick(View arg0) {

		// With no device, the choice is returned to the caller instead of being sent to the
		// server.
		if ((null == devId) || (devId.equals("-1"))) {
			if(channelId==0){
				ToastUtils.show(this, getResources().getString(R.string.string_toast_activity_favchannellist_choose), 0);
			}else{
				Intent intent = new Intent();
				intent.putExtra("channel_info", this.selectedChannel);
				intent.putExtra("game_id", gameId);
				setResult(11, intent);
				finish();
			}
			return;
		} else {
			if (device != null && null != getDeviceId2()) {
				// A free device skips the channel check and sends the channel id even when it is
				// 0.
				if(device.isFreeDevice()){
					showLoading();
					GameApi.addFreeGame(getDeviceId2(), gameId, String.valueOf(channelId), 0, new ObjectCallback<FavResponse>(FavResponse.class){
						@Override
						public void onResponse(FavResponse response) {
							dismissLoading();
							loadDevices();
						}

						@Override
						public void onFailure(Exception e, int statusCode, String tip) {
							super.onFailure(e, statusCode, tip);
							dismissLoading();
						}
					});
				}else{
					// Other devices need a chosen channel before the request is made.
					if(channelId==0){
						ToastUtils.show(this, getResources().getString(R.string.string_toast_activity_favchannellist_choose), 0);
						return;
					}
					showLoading();
					GameApi.addGame(getDeviceId2(), gameId, String.valueOf(channelId), new ObjectCallback<FavResponse>(FavResponse.class) {

						@Override
						public void onResponse(FavResponse response) {
							dismissLoading();
							// The game id is recorded in the behaviour prefs only after a
							// successful add; the device list is then reloaded, which closes the
							// screens.
							PrefsFactory.behaviorPrefs().addSelectedGame(gameId);
							loadDevices();

						}

						@Override
						public void onFailure(Exception e, int statusCode, String tip) {
							dismissLoading();
							ToastUtils.show(AcV2FavChannelList.this, (StringUtils.isAnyEmpty(tip)) ? getResources().getString(R.string.string_txt_holder_hdv3choosegame_failretry) : tip);
							super.onFailure(e, statusCode, tip);
						}
					});
				}
			}
		}
	}

	public final String getDeviceId2() {
		return device.getDeviceId();
	}

	/**
	 * Empty type that tells ObjectCallback what to parse the add-game responses into.
	 */
	public static class FavResponse{}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getLayoutRes() {
		return R.layout.activity_v2_fav_mychannel;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position maps straight to the adapter item, e.g. 0 for the single-channel
		// auto-selection.
		this.selectedChannel = channelAdapter.getItem(position);
		String channelName = selectedChannel.getChannel_name();
		SharedPrefs.putString2(this, "qudaoname", channelName);
		// The name and id are saved to SharedPrefs as well as kept in fields; onResume later
		// resets the stored id to -1.
		SharedPrefs.putInt2(this, "channelId", selectedChannel.getChannel_id());
		currentChannelText.setText(channelName);
		channelAdapter.notifyDataSetChanged();
		channelId = selectedChannel.getChannel_id();
		String label = gameName + "-" + selectedChannel.getChannel_name();

	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
