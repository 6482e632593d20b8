/*
 * Wraps a BnV2Device for a list item and builds the image URL shown for it. getScreenImageUrl
 * returns a live realpic URL for an online device and a stored big or small image otherwise. The
 * counterTime it embeds stays fixed until invalideCounterTime clears it. isLimitedSetDataChanged
 * consumes a one-shot flag set by limitedNotifySetDataChanged. Parcelling carries the device,
 * counterTime and isOnceForceUpdate.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.ypfree.R;

import app.ui.holder.LayoutTyped;
import app.common.ScreenSizes;
import app.util.StringUtils;

public class MdV2Device implements LayoutTyped, Parcelable {

    public BnV2Device device;
    public boolean isLimitedSetDataChanged;
    /**
     * 0 means not yet set; getScreenImageUrl fills it with the current time on first use.
     */
    public long counterTime;
    public boolean isOnceForceUpdate;

    public enum GameLogoSize {
        BIG,SMALL
    }

    public MdV2Device(BnV2Device device) {
        setDevice(device);
    }
    public boolean alive() {
        return device != null && device.isOnline();
    }

    public String getBigImg() {
        return device.getImgBig();
    }

    public long getCounterTime() {
        return counterTime;
    }

    public BnV2Device getDevice() {
        return device;
    }

    /**
     * Builds the URL from the device's server ip, port and wap verify value plus the size and
     * counterTime, so an unchanged counterTime yields the same URL.
     */
    private String getScreenImage(int vWidth, int vHeight) {
        return "http://" + device.getServer_ip() + "/realpic?"
                + "vport=" + device.getServer_port()
                + "&vdid=" + device.getWap_verify()
                + "&vw=" + vWidth
                + "&vh=" + vHeight
                + "&ran=" + counterTime;
    }
    public String getScreenImageUrl(int vWidth, int vHeight, GameLogoSize logoSize) {
        if(device == null) {
            return "";
        }
        // Stamping counterTime once keeps the ran value, and so the URL, unchanged across calls
        // until invalideCounterTime sets it back to 0.
        if(counterTime == 0) {
            counterTime = System.currentTimeMillis();
        }
        // The requested size is capped at the screen size: asking for 2000 by 1500 on a 1080 by
        // 1920 screen gives vw=1080 and vh=1500.
        vWidth = Math.min(ScreenSizes.getWidth(), vWidth);
        vHeight = Math.min(ScreenSizes.getHeight(), vHeight);
        String defImage = "";
        // With a null logoSize, an offline device yields an empty string.
        if(logoSize != null) {
            defImage = logoSize == GameLogoSize.BIG ? device.getImgBig() : device.getImgSmall();
        }
        return (device.isOnline())
                ? getScreenImage(vWidth, vHeight)
                : defImage;
    }

    public String getSmallImg() {
        return device.getImgSmall();
    }

    /**
     * Level 1 maps to the full icon and level 2 to medium; any other level, including 0 or a
     * negative value, maps to poor.
     */
    public int getTimeLimitResId() {
        switch (device.getTimeLeftLevel()) {
            case 1:
                return R.drawable.ic_time_limit_full;
            case 2:
                return R.drawable.ic_time_limit_medium;
            default:
                return R.drawable.ic_time_limit_poor;
        }
    }

    @Override
    public int getTypeItemLayoutId() {
        return  device.getLayoutId();
    }

    public void invalideCounterTime() {
        counterTime = 0;
    }

    public boolean isAddShow() {
        return device != null && device.isIsadd();
    }

    /**
     * Read and clear: after one limitedNotifySetDataChanged call, the first read returns true and
     * every later read returns false until the flag is set again.
     */
    public boolean isLimitedSetDataChanged() {
        boolean changed = isLimitedSetDataChanged;
        if(changed) {
            isLimitedSetDataChanged = false;
        }
        return changed;
    }

    public boolean isOnceForceUpdate() {
        return isOnceForceUpdate;
    }

    public boolean isOnline() {
        return device != null && device.isOnline();
    }

    public void limitedNotifySetDataChanged() {
        isLimitedSetDataChanged = true;
    }

    /**
     * Merges into the device object already held, in place, only when StringUtils.isEqual reports
     * the two differ; the reference kept here does not change.
     */
    public void mergeDeviceInfo(BnV2Device device) {
        if(!StringUtils.isEqual(device, this.device)) {
            this.device.merge(device);
        }
    }

    public void saveCounterTime(long counterTime) {
        this.counterTime = counterTime;
    }

    public void setDevice(BnV2Device device) {
        this.device = device;
    }

    public void setOnceForceUpdate(boolean onceForceUpdate) {
        isOnceForceUpdate = onceForceUpdate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these three values in this same order, so both must change
        // together; isLimitedSetDataChanged is not written and comes back false.
        dest.writeParcelable(this.device, flags);
        dest.writeLong(this.counterTime);
        dest.writeByte(this.isOnceForceUpdate ? (byte) 1 : (byte) 0);
    }

    public MdV2Device() {
    }

    public MdV2Device(Parcel in) {
        this.device = in.readParcelable(BnV2Device.class.getClassLoader());
        this.counterTime = in.readLong();
        this.isOnceForceUpdate = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MdV2Device> CREATOR = new Parcelable.Creator<MdV2Device>() {
        @Override
        public MdV2Device createFromParcel(Parcel source) {
            return new MdV2Device(source);
        }

        @Override
        public MdV2Device[] newArray(int size) {
            return new MdV2Device[size];
        }
    };
}
