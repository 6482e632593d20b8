/*
 * Parcelable holder for one free-task list item. The Parcel constructor reads the seven fields in
 * exactly the order writeToParcel writes them: img, img_succ, get_time, title, status, task, type.
 * CREATOR rebuilds instances on the receiving side, and getTypeItemLayoutId gives the list its row
 * layout.
 */
package com.solterix.ypfree.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.solterix.ypfree.R;

import app.ui.holder.LayoutTyped;

public class FreeTaskBean implements Cloneable, Parcelable, LayoutTyped {

    /**
     * Possible values for the type field. The code here never branches on them.
     */
    public final static int ITEM_AD_TYPE = 2;
    public final static int ITEM_WECHAT_TYPE = 3;
    public final static int ITEM_WECHAT_SHARE_TYPE = 4;

    public String img;
    public String img_succ;
    public String get_time;
    public String title;
    public int status;
    public String task;
    public int type;

    /**
     * The read order must match writeToParcel exactly. Adding a field means changing both, or
     * later fields will be read into the wrong slots.
     */
    public FreeTaskBean(Parcel parcel) {
        img = parcel.readString();
        img_succ = parcel.readString();
        get_time = parcel.readString();
        title = parcel.readString();
        status = parcel.readInt();
        task = parcel.readString();
        type = parcel.readInt();
    }

    public String getGet_time() {
        return get_time;
    }

    public String getImg() {
        return img;
    }

    public String getImg_succ() {
        return img_succ;
    }

    public int getStatus() {
        return status;
    }

    public String getTask() {
        return task;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setGet_time(String get_time) {
        this.get_time = get_time;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImg_succ(String img_succ) {
        this.img_succ = img_succ;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Android looks this field up by the name CREATOR to unparcel the class.
     */
    public final static Parcelable.Creator<FreeTaskBean> CREATOR = new Parcelable.Creator<FreeTaskBean>() {

        @Override
        public FreeTaskBean createFromParcel(Parcel source) {
            return new FreeTaskBean(source);
        }

        @Override
        public FreeTaskBean[] newArray(int size) {
            return new FreeTaskBean[size];
        }
    };


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(img);
        dest.writeString(img_succ);
        dest.writeString(get_time);
        dest.writeString(title);
        dest.writeInt(status);
        dest.writeString(task);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public int getTypeItemLayoutId() {
        // Every instance uses the same row layout, whatever its type value, including the ITEM_
        // constants.
        return R.layout.item_free_task;
    }
}
