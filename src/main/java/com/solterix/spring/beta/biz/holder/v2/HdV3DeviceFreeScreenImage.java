/*
 * Binds one device model to a list row showing its screen image, online dot, running task and
 * chosen game. init looks up the child views once and hides the control panel. set and outSet both
 * reach doSet(ctx, item, true), which fills the views from the item's BnV2Device. The starter and
 * ender runnables are shared fields that doSet reads and the start button reads again when tapped,
 * so their setters belong before binding. setSimpleShow and the two showV2Layout methods change
 * view visibility after init, and a later call wins for any view that both touch.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device;
import com.solterix.spring.beta.biz.view.CvDeviceScreenImage;
import com.solterix.spring.beta.biz.view.CvV3DeviceStartControlPanel;
import com.solterix.ypfree.R;

import app.device.delegate.DeviceLauncher;
import app.device.ui.DeviceViews;
import app.util.StringUtils;
import app.ui.holder.HolderCallback;
import app.ui.holder.ItemHolder;
import com.solterix.spring.ui.view.MoreTextView;

public class HdV3DeviceFreeScreenImage extends ItemHolder<MdV2Device> {
	public CvDeviceScreenImage mScreenImage;
	public CvV3DeviceStartControlPanel mControlPanel;
	public TextView mTaskRunning;
	public View mDot;
	public TextView mGameName;
	public TextView mGameChannel;
	public View mButtonMore;
	public View mButtonMoreStart;
	public View mDescZone;
	/**
	 * Handed to the control panel at bind time and read again by the start button at click time,
	 * so a value set after doSet reaches only the click path.
	 */
	public Runnable mControlStarter;
	public Runnable mControlEnder;
	/**
	 * Width is the full display width in pixels. Height is 202.5dp in pixels, for example 405 px
	 * at density 2.0. Both are set in init.
	 */
	public int mScreenImageWidth;
	public int mScreenImageHeight;

	public HdV3DeviceFreeScreenImage(View root) {
		this(root, false);
	}

	public HdV3DeviceFreeScreenImage(View root, boolean flag) {
		super(root);
	}

	/**
	 * getLocationInWindow fills index 0 with X and index 1 with Y, so the result follows the
	 * current layout and scroll position.
	 */
	public int getTopOffsetScreenImage(){
		int offset[] = new int[2];
		mScreenImage.getLocationInWindow(offset);
		return offset[1];//只取Y轴
	}

	@Override
	public void init(View root) {
		Resources resources = root.getResources();
		mScreenImageWidth = resources.getDisplayMetrics().widthPixels;
		mScreenImageHeight = MoreTextView.dpToPx(root.getContext(),202.5f);
		mDescZone = root.findViewById(R.id.desc_zone);
		mScreenImage = (CvDeviceScreenImage) root.findViewById(R.id.img_screen);
		mControlPanel = (CvV3DeviceStartControlPanel) root.findViewById(R.id.control_panel);
		mButtonMore = root.findViewById(R.id.button_expand);
		mButtonMoreStart = root.findViewById(R.id.button_expand_start);
		mTaskRunning = (TextView) root.findViewById(R.id.text_task_running);

		mDot = root.findViewById(R.id.online_dot);
		mGameName = (TextView) root.findViewById(R.id.text_game_name);
		mGameChannel = (TextView) root.findViewById(R.id.text_game_channel);

		// Hidden by default; both subclasses make it visible again after calling super.init.
		mControlPanel.setVisibility(View.GONE);
	}

	@Override
	public void set(final Activity ctx, HolderCallback cb, MdV2Device item, final int index) {
		doSet(ctx, cb, item, index, true);
	}

	public void outSet(Activity activity, MdV2Device device) {
		doSet(activity, device, true);
	}

	private void doSet(final Activity ctx, HolderCallback cb, final MdV2Device item, int index, boolean noBot) {
		doSet(ctx, item, noBot);
	}

	public void doSet(final Activity ctx, final MdV2Device item, boolean noBot) {
		final BnV2Device device = item.getDevice();
		// A model without a device leaves every view as the previous bind set it.
		if (device == null) {
			return;
		}
		DeviceViews.setDeviceBackground(device, mDescZone, false);
		// The offset is taken now for the panel, while the click handler below measures it again
		// at tap time, after any scrolling.
		mControlPanel.bindStartControls(ctx, device, getTopOffsetScreenImage(), mControlStarter, mControlEnder);
		mButtonMoreStart.setOnClickListener(v -> DeviceLauncher.launchDevice(ctx,v,device,getTopOffsetScreenImage(),false,mControlStarter));
		mControlPanel.applyFlag(!device.isOnline());
		mScreenImage.loadScreenImage(item, 640, 480, MdV2Device.GameLogoSize.BIG);
		BnV2Device.TaskInfo runningTask = item.getDevice().getRunningTask();
		// An offline item gives empty text, an online item with a running task gives the task
		// name, and an online item with no task gives the no-task string. Online here comes from
		// the item, while the dot below uses the device.
		mTaskRunning.setText(!item.isOnline()?"":runningTask != null ? runningTask.getTask_name() : ctx.getResources().getString(R.string.string_txt_holder_hdv3devicefreescreenimage_notask));
		mDot.setBackgroundResource(device.isOnline() ? R.drawable.shape_notification_dot_blue : R.drawable.shape_notification_dot_red);

		// A game name that StringUtils.isEmpty reports as empty shows the choose-game prompt
		// instead.
		String gameName = StringUtils.isEmpty(device.getGame_name()) ? ctx.getResources().getString(R.string.string_txt_holder_hdv3devicefreescreenimage_choosegame) : device.getGame_name();
		mGameName.setText(gameName);
		mGameChannel.setText(device.getChannel_name());
	}

	/**
	 * true hides the expand button, view_expand, the task text and the control panel; false shows
	 * all four again.
	 */
	public void setSimpleShow(boolean flag) {
		getRootView().findViewById(R.id.button_expand).setVisibility(flag?View.GONE:View.VISIBLE);
		getRootView().findViewById(R.id.view_expand).setVisibility(flag?View.GONE:View.VISIBLE);
		getRootView().findViewById(R.id.text_task_running).setVisibility(flag?View.GONE:View.VISIBLE);
		mControlPanel.setVisibility(flag?View.GONE:View.VISIBLE);
	}


	/**
	 * view_expand is looked up through mDescZone, so it must sit inside desc_zone, or
	 * setVisibility is called on null.
	 */
	public void showV2Layout() {
		mControlPanel.hideVersionLayouts();
		getRootView().findViewById(R.id.button_expand).setVisibility(View.GONE);
		mDescZone.findViewById(R.id.view_expand).setVisibility(View.GONE);
		mDot.setVisibility(View.GONE);
		mGameName.setVisibility(View.GONE);
		mGameChannel.setVisibility(View.GONE);
	}

	public void setControlMoreWith(View.OnClickListener listener){
		mButtonMore.setOnClickListener(listener);
	}

	/**
	 * Does the same as showV2Layout and also shows the start variants button_expand_start and
	 * view_expand_start.
	 */
	public void showV2Layoutnew() {
		mControlPanel.hideVersionLayouts();
		getRootView().findViewById(R.id.button_expand).setVisibility(View.GONE);
		getRootView().findViewById(R.id.button_expand_start).setVisibility(View.VISIBLE);
		mDescZone.findViewById(R.id.view_expand).setVisibility(View.GONE);
		mDescZone.findViewById(R.id.view_expand_start).setVisibility(View.VISIBLE);
		mDot.setVisibility(View.GONE);
		mGameName.setVisibility(View.GONE);
		mGameChannel.setVisibility(View.GONE);
	}

	public void setControlStarter(Runnable starter){
		mControlStarter = starter;
	}

	public void setControlEnder(Runnable ender){
		mControlEnder = ender;
	}
}
