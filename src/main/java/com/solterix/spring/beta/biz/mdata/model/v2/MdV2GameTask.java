/*
 * Holds one game task both as a list row and as a Parcelable. The integer status drives isAdded
 * (any value above zero) and isRuning (exactly 2), and has_option equal to "1" marks a task with
 * options. merge refreshes display data from another copy, and setType lets one class drive
 * different row layouts.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.solterix.ypfree.R;

import app.util.StringUtils;
import app.ui.holder.LayoutTyped;

public class MdV2GameTask implements LayoutTyped, Parcelable {
    public String task_id;
    public String task_icon;
    public String task_name;
    public String has_option;
    public int task_status;
    /**
     * Defaults to the game task row layout, and setType can replace it. It is parcelled, so the
     * chosen layout survives a Parcel round trip.
     */
    public int layoutType = R.layout.item_v2_game_task;

    public MdV2GameTask() {

    }

    public String getHas_option() {
        return has_option;
    }

    public String getTask_icon() {
        return task_icon;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public int getTask_status() {
        return task_status;
    }

    @Override
    public int getTypeItemLayoutId() {
        return layoutType;
    }

    /**
     * Any positive status counts, so a running task with status 2 is also reported as added.
     */
    public boolean isAdded() {
        return task_status > 0;
    }

    public boolean isMultiple() {
        // Only the string "1" turns options on, so values such as "0" or "yes" do not.
        return StringUtils.isEqual(has_option, "1");
    }

    public boolean isRuning() {
        return task_status == 2;
    }

    /**
     * 合并
     */
    public void merge(MdV2GameTask task) {
        // A null argument leaves this task unchanged. task_id and layoutType are never copied, so
        // this task keeps its identity and row layout.
        if (task != null) {
            task_icon = task.task_icon;
            task_name = task.task_name;
            has_option = task.has_option;
            task_status = task.task_status;
        }
    }

    public void setHas_option(String has_option) {
        this.has_option = has_option;
    }

    public void setTask_icon(String task_icon) {
        this.task_icon = task_icon;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public void setTask_status(int task_status) {
        this.task_status = task_status;
    }

    public void setType(int type) {
        layoutType = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor, so any added
        // field has to change in both places.
        dest.writeString(task_id);
        dest.writeString(task_icon);
        dest.writeString(task_name);
        dest.writeString(has_option);
        dest.writeInt(task_status);
        dest.writeInt(layoutType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public MdV2GameTask(Parcel in) {
        this.task_id = in.readString();
        this.task_icon = in.readString();
        this.task_name = in.readString();
        this.has_option = in.readString();
        this.task_status = in.readInt();
        this.layoutType = in.readInt();
    }

    public static final Parcelable.Creator<MdV2GameTask> CREATOR = new Parcelable.Creator<MdV2GameTask>() {

        @Override
        public MdV2GameTask createFromParcel(Parcel source) {
            return new MdV2GameTask(source);
        }

        @Override
        public MdV2GameTask[] newArray(int size) {
            return new MdV2GameTask[size];
        }
    };
}
