/*
 * Models one device entry as six nested parts (device, game, tasks, time, server, user) plus a
 * list layout id, and offers flat getters that look inside those parts so callers need not check
 * each part for null. Each getter picks its own fallback for an absent part, so null, "", "0", 0
 * and -1 all occur, and callers must match the one their getter uses. Writes go through the part
 * setters or the server helpers, which create a ServerInfo on demand, while merge replaces every
 * part at once from another instance. The outer class and its parts implement Parcelable, and each
 * part that has a Parcel constructor reads its fields in exactly the order its writeToParcel
 * writes them, which any change to a part must keep.
 */
package com.solterix.spring.beta.biz.mdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.solterix.ypfree.R;

import app.util.StringUtils;

/**
 * Fields are public and may be filled directly or through setters; clone copies only the field
 * references, so a clone shares its nested parts with the source, and changing a DeviceInfo field
 * through one shows in the other.
 */
public class BnV2Device implements Cloneable, Parcelable {
    public DeviceInfo device;
    public GameInfo game;
    /**
     * Task list whose first element, if any, getRunningTask treats as the running task; it may be
     * null or empty.
     */
    public TaskInfo[] task;
    public TimeInfo time;
    public ServerInfo server;
    /**
     * Not written to the parcel, so an instance rebuilt from a parcel has this null, and getShared
     * and getTaskId then fall back to 0 and null.
     */
    public UserInfo user_info;

    /**
     * Copied by merge but not written to the parcel, so a copy rebuilt from a parcel always reads
     * false.
     */
    public boolean isadd = false;
    /**
     * Layout resource for this entry, defaulting to the paid-device item layout; it is written to
     * the parcel last and left untouched by merge.
     */
    public int mLayoutId = R.layout.item_v2_device_paidnew;

    public DeviceInfo getDeviceInfo() {
        return device;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.device = deviceInfo;
    }

    public boolean isIsadd() {
        return isadd;
    }

    public void setIsadd(boolean isAdd) {
        this.isadd = isAdd;
    }

    public UserInfo getUserInfo() {
        return user_info;
    }

    public void setUserInfo(UserInfo user_info) {
        this.user_info = user_info;
    }

    public GameInfo getGameInfo() {
        return game;
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.game = gameInfo;
    }

    public TaskInfo[] getTaskInfo() {
        return task;
    }

    public void setTaskInfo(TaskInfo[] taskInfo) {
        this.task = taskInfo;
    }

    public TimeInfo getTimeInfo() {
        return time;
    }

    public void setTimeInfo(TimeInfo timeInfo) {
        this.time = timeInfo;
    }

    public ServerInfo getServerInfo() {
        return server;
    }

    public void setServerInfo(ServerInfo serverInfo) {
        this.server = serverInfo;
    }

    //region #### easier way to access inner field of BnV2Device


    public String getDeviceId() {
        return device == null ? null : device.my_device_id;
    }

    public String getWap_verify() {
        return StringUtils.formatVerify(device.wap_verify);
    }

    public String getGame_id() {
        return game == null ? null : game.game_id;
    }

    public String getChannel_id() {
        return game == null ? null : game.channel_id;
    }

    public String getGame_name() {
        return game == null ? null : game.game_name;
    }

    public String getChannel_name() {
        return game == null ? null : game.channel_name;
    }

    public String getServer_id() {
        // Falls back to "0" rather than null, and isOnline treats "0" the same as an unassigned
        // server id.
        return server == null ? "0" : server.server_id;
    }

    public String getServer_ip() {
        return server == null ? null : server.server_ip;
    }

    public int getServer_port() {
        return server == null ? 0 : server.server_port;
    }

    public TaskInfo getRunningTask() {
        // Only the first element counts: a null array and a zero-length array both give null, and
        // hasTaskRunning relies on that.
        return task == null || task.length < 1 ? null : task[0];
    }

    public boolean hasTaskRunning() {
        return getRunningTask() != null;
    }

    public String getTimeLeft() {
        // Gives "" without a device, so isHasNoTimeLeft reports false rather than failing when the
        // device part is missing.
        return device == null ? "" : device.getTime_left();
    }

    public int getTimeLeftLevel() {
        return time == null ? 0 : time.indicator_level;
    }

    public int getShared() {
        return user_info == null ? 0 : user_info.getIs_share();
    }

    public int getExclusive() {
        // Returns the raw free_device flag, or 0 when device is absent; isFreeDevice turns any
        // nonzero value into true.
        return device == null ? 0 : device.free_device;
    }
    public int getAudioTrackConfig() {
        return game == null ? 0 : game.getVoice_flag();
    }


    public String getAutopaySku() {
        return device == null ? "" : device.getAutopay_sku();
    }

    public boolean getAutopay() {
        return device != null && device.isAutopay();
    }

    public String getAutopayRenew() {
        return device == null ? "" : device.getAutopay_renew();
    }

    //增时
    public boolean getTimeLeftFlag() {
        // True only for flag value 1; any other value, or a missing device, gives false.
        return device != null && device.getTime_left_flag() == 1;
    }

    //是否为体验设备
    public boolean getIs_experience() {
        return device != null && device.is_experience();
    }

    //获取此设备的可用时间
    public int getHour() {
        return time == null ? 0 : time.hour;
    }

    //获取免费设备标志
    public Integer getFree_device() {
        // Boxed variant of getExclusive that returns null instead of 0 when device is absent, so
        // callers can tell a missing device from a 0 flag.
        return device == null ? null : device.free_device;
    }

    public boolean isHasNoTimeLeft() {
        // Exact text match on "00:00"; a value such as "0:00" or " 00:00" does not count as zero
        // time left.
        return getTimeLeft().equals("00:00");
    }

    public boolean isVip() {
        // vip_type 2 is the only value treated as VIP; a missing device gives false here, while
        // getVip_type below returns -1 for the same case.
        return device != null && device.getVip_type() == 2;
    }

    public int getHappy_time() {
        return time == null ? 0 : time.happy_time;
    }

    public int getHappy_state() {
        return time == null ? 0 : time.happy_state;
    }

    public int getDays() {
        return time == null ? 0 : time.days;
    }

    public boolean isOnline() {
        // All four checks must pass: begin_time above 0 (false at once when server is absent,
        // since getBegin_time then gives 0), id and ip not reported empty by StringUtils.isEmpty,
        // port above 0, and an id other than "0". Example: id "12", ip set, port 7000 and
        // begin_time 0 gives false.
        boolean ret = getBegin_time() > 0
                && !StringUtils.isEmpty(getServer_id(), getServer_ip())
                && getServer_port() > 0
                && !getServer_id().equals("0");
        return ret;
    }

    //获取是否为免费设备
    public boolean isFreeDevice() {
        // Any nonzero free_device value counts, not only 1.
        return getExclusive() != 0;
    }


    //判断是否开启了云配置 1 == 开启; 0 == 关闭
    public boolean isNeedVerifyDownPack() {
        // Only value 1 enables it; the field's default 0 and a missing device both give false.
        return device != null && device.free_game_verify == 1;
    }

    /**
     * 设备是否是私服
     */
    public boolean isWhiteListServer() {
        // Compares server_platform with the fixed value 98; a missing server gives false.
        return server != null && this.server.server_platform == 98;
    }

    public boolean isFinishOffline() {
        // True when finish_offline is 0, and DeviceInfo starts that field at 1, so a DeviceInfo
        // that never had it set gives false, as does a missing device.
        return device != null && device.finish_offline == 0;
    }

    public boolean isGameChannelSelected() {
        // Requires a non-null, non-empty channel id that is not "0"; the getter is called up to
        // three times, and each call re-reads game.
        return getChannel_id() != null && getChannel_id().length() > 0 && !getChannel_id().equals("0");
    }

    public boolean isGameSelected() {
        return !StringUtils.isEmpty(getGame_id());
    }

    //判断任务是否开启，1表示开启，0表示关闭
    public boolean isTaskOpen() {
        return game != null && game.task_open == 1;
    }

    public String getGameIcon() {
        return game == null ? null : game.icon;
    }

    /**
     * Reads the same icon field as getGameIcon.
     */
    public String getIcon() {
        return game == null ? null : game.icon;
    }

    public String getLogo() {
        return game == null ? null : game.logo;
    }

    public String getFilehash() {
        return game == null ? null : game.filehash;
    }

    public String getGameDownUrl() {
        return game == null ? null : game.downurl;
    }

    public String getTaskId() {
        return user_info == null ? null : user_info.getTask();
    }

    public long getBegin_time() {
        // Returns 0 when server is absent, which keeps isOnline false.
        return server == null ? 0L : server.begin_time;
    }

    public String getDevice_brand() {
        return device == null ? null : device.device_brand;
    }

    public String getDevice_name() {
        return device == null ? null : device.device_name;
    }

    public int getVip_type() {
        // Returns -1 for a missing device, unlike the 0 that a fresh DeviceInfo holds.
        return device == null ? -1 : device.getVip_type();
    }
    //endregion

    //region #### easier way to update BnV2Device inner fields, no need setting object one by one
    private ServerInfo getOrCreateServer() {
        // Creates an empty ServerInfo on first use so the server setters below need no null check;
        // from then on the new part is parceled and checked by isOnline like any other.
        if (this.server == null) {
            this.server = new ServerInfo();
        }
        return this.server;
    }

    public void setServer_id(String server_id) {
        getOrCreateServer().server_id = server_id;
    }

    public void setServer_ip(String server_ip) {
        getOrCreateServer().server_ip = server_ip;
    }

    public void setServer_port(int server_port) {
        getOrCreateServer().server_port = server_port;
    }

    public void setBegin_time(int begin_time) {
        // Takes an int but stores it in the long begin_time field, widening it.
        getOrCreateServer().begin_time = begin_time;
    }

    public void setDevice_brand(String device_brand) {
        // Unlike the server setters, this does nothing when device is absent instead of creating
        // one.
        if (this.device != null) {
            this.device.device_brand = device_brand;
        }
    }
//endregion

    public int getLayoutId(){
        return mLayoutId;
    }

    public void setLayoutId(int layoutId) {
        this.mLayoutId = layoutId;
    }


    /**
     * Device part; only seven of its fields cross a parcel (name, id, wap_verify, brand,
     * free_device, free_game_verify, finish_offline), so the others, such as time_left, autopay
     * and vip_type, come back at their defaults after a round trip.
     */
    public static class DeviceInfo implements Parcelable, Cloneable {
        public String device_name;
        public String my_device_id;
        public boolean today_used;
        public String wap_verify;
        public String time_left;
        public int time_left_flag;           //增时   1代表可以  0代表不可以
        public String device_brand;
        //0:共享设备   1:独享设备
        public int free_device;
        public boolean autopay;
        public String autopay_sku;
        public String autopay_renew;
        public boolean limit_game;              //游戏是否处于被限制开启状态 1表示被限制，0表示不被限制
        public int vip_type;
        //云配置开关状态 1 == 开启; 0 == 关闭
        public int free_game_verify;
        // 是否为体验设备  1表示体验设备 0不是体验设备
        public boolean is_experience;
        //是否可以一键下机，0是可以，1是不可以
        public int finish_offline = 1;

        public void setDevice_name(String device_name) {
            this.device_name = device_name;
        }

        public void setDevive_brand(String device_brand) {
            this.device_brand = device_brand;
        }

        public void setMy_device_id(String my_device_id) {
            this.my_device_id = my_device_id;
        }

        public void setToday_used(boolean today_used) {
            this.today_used = today_used;
        }

        public boolean isToday_used() {
            return today_used;
        }

        public void setTime_left(String time_left) {
            this.time_left = time_left;
        }

        public void setTime_left_flag(int time_left_flag) {
            this.time_left_flag = time_left_flag;
        }

        public String getTime_left() {
            return time_left;
        }

        public int getTime_left_flag() {
            return time_left_flag;
        }

        public String getAutopay_sku() {
            return autopay_sku;
        }

        public void setAutopay_sku(String autopay_sku) {
            this.autopay_sku = autopay_sku;
        }

        public boolean isAutopay() {
            return autopay;
        }

        public void setAutopay(boolean autopay) {
            this.autopay = autopay;
        }

        public String getAutopay_renew() {
            return autopay_renew;
        }

        public void setAutopay_renew(String autopay_renew) {
            this.autopay_renew = autopay_renew;
        }

        public boolean isLimit_game() {
            return limit_game;
        }

        public void setLimit_game(boolean limit_game) {
            this.limit_game = limit_game;
        }

        public int getVip_type() {
            return vip_type;
        }

        public void setVip_type(int vip_type) {
            this.vip_type = vip_type;
        }

        public boolean is_experience() {
            return is_experience;
        }

        public void set_experience(boolean is_experience) {
            this.is_experience = is_experience;
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the DeviceInfo(Parcel) constructor field for field; a new
            // field has to be added at the same position in both.
            dest.writeString(this.device_name);
            dest.writeString(this.my_device_id);
            dest.writeString(this.wap_verify);
            dest.writeString(this.device_brand);
            dest.writeInt(this.free_device);
            dest.writeInt(this.free_game_verify);
            dest.writeInt(this.finish_offline);

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public DeviceInfo clone() throws CloneNotSupportedException {
            return (DeviceInfo) super.clone();
        }

        public DeviceInfo() {
        }

        /**
         * Reads in exactly the order writeToParcel writes; fields that are not carried keep their
         * declared defaults, so finish_offline is overwritten here but time_left stays null.
         */
        public DeviceInfo(Parcel in) {
            this.device_name = in.readString();
            this.my_device_id = in.readString();
            this.wap_verify = in.readString();
            this.device_brand = in.readString();
            this.free_device = in.readInt();
            this.free_game_verify = in.readInt();
            this.finish_offline = in.readInt();
        }

        /**
         * readParcelable in the outer class uses this to rebuild the device part.
         */
        public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>() {
            @Override
            public DeviceInfo createFromParcel(Parcel source) {
                return new DeviceInfo(source);
            }

            @Override
            public DeviceInfo[] newArray(int size) {
                return new DeviceInfo[size];
            }
        };

    }

    /**
     * Game part; every field is written to the parcel, with is_svip stored as a single byte (1 for
     * true, 0 for false).
     */
    public static class GameInfo implements Parcelable, Cloneable {
        public String downurl;
        public String game_name;
        public String game_id;
        public String channel_id;
        public String channel_name;
        public String icon;
        public String logo;
        public String filehash;
        public String pkgname;
        public String img_big;
        public String img_small;
        //关于音轨的配置， 0 代表不做修改；1代表强制修改为单音轨；2代表强制修改为双音轨；
        public int voice_flag;
        //任务开启，1表示开启，0表示关闭
        public int task_open;
        //是否是私有渠道
        public boolean is_svip;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getImg_big() {
            return img_big;
        }

        public void setImage_big(String image_big) {
            this.img_big = image_big;
        }

        public String getImg_small() {
            return img_small;
        }

        public void setImg_small(String image_small) {
            this.img_small = image_small;
        }

        public void setFilehash(String filehash) {
            this.filehash = filehash;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public int getVoice_flag() {
            return voice_flag;
        }

        public void setVoice_flag(int voice_flag) {
            this.voice_flag = voice_flag;
        }


        public boolean isIs_svip() {
            return is_svip;
        }

        public void setIs_svip(boolean is_svip) {
            this.is_svip = is_svip;
        }


        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public void setGame_id(String game_id) {
            this.game_id = game_id;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        public void setChannel_name(String channel_name) {
            this.channel_name = channel_name;
        }

        public void setDownurl(String downurl) {
            this.downurl = downurl;
        }

        public void setPkgname(String pkgname) {
            this.pkgname = pkgname;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here (filehash first, is_svip last) differs from the declaration order;
            // the GameInfo(Parcel) constructor repeats it exactly, and both must change together.
            dest.writeString(this.filehash);
            dest.writeString(this.downurl);
            dest.writeString(this.game_id);
            dest.writeString(this.channel_id);
            dest.writeString(this.pkgname);
            dest.writeString(this.game_name);
            dest.writeString(this.channel_name);
            dest.writeString(this.img_big);
            dest.writeString(this.img_small);
            dest.writeString(this.logo);
            dest.writeString(this.icon);
            dest.writeInt(this.voice_flag);
            dest.writeInt(this.task_open);
            dest.writeByte(this.is_svip ? (byte) 1 : (byte) 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public GameInfo clone() throws CloneNotSupportedException {
            return (GameInfo) super.clone();
        }

        public GameInfo() {
        }

        public GameInfo(Parcel in) {
            this.filehash = in.readString();
            this.downurl = in.readString();
            this.game_id = in.readString();
            this.channel_id = in.readString();
            this.pkgname = in.readString();
            this.game_name = in.readString();
            this.channel_name = in.readString();
            this.img_big = in.readString();
            this.img_small = in.readString();
            this.logo = in.readString();
            this.icon = in.readString();
            this.voice_flag = in.readInt();
            this.task_open = in.readInt();
            // Any nonzero byte reads back as true.
            this.is_svip = in.readByte() != 0;
        }

        public static final Parcelable.Creator<GameInfo> CREATOR = new Parcelable.Creator<GameInfo>() {
            @Override
            public GameInfo createFromParcel(Parcel source) {
                return new GameInfo(source);
            }

            @Override
            public GameInfo[] newArray(int size) {
                return new GameInfo[size];
            }
        };
    }

    /**
     * Time part with five int counters; getHour, getDays and getHappy_time read three of them, and
     * hasTimeLessThan compares those three against one limit.
     */
    public static class TimeInfo implements Parcelable, Cloneable {
        public int hour;
        public int indicator_level;
        public int happy_state;
        public int days;
        public int happy_time;

        public void setHour(int hour) {
            this.hour = hour;
        }

        public void setHappy_state(int happy_state) {
            this.happy_state = happy_state;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public void setHappy_time(int happy_time) {
            this.happy_time = happy_time;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // indicator_level is written first although it is declared second; the Parcel
            // constructor mirrors this order.
            dest.writeInt(this.indicator_level);
            dest.writeInt(this.hour);
            dest.writeInt(this.days);
            dest.writeInt(this.happy_state);
            dest.writeInt(this.happy_time);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public TimeInfo clone() throws CloneNotSupportedException {
            return (TimeInfo) super.clone();
        }

        public TimeInfo() {
        }

        public TimeInfo(Parcel in) {
            this.indicator_level = in.readInt();
            this.hour = in.readInt();
            this.days = in.readInt();
            this.happy_state = in.readInt();
            this.happy_time = in.readInt();
        }

        public static final Parcelable.Creator<TimeInfo> CREATOR = new Parcelable.Creator<TimeInfo>() {
            @Override
            public TimeInfo createFromParcel(Parcel source) {
                return new TimeInfo(source);
            }

            @Override
            public TimeInfo[] newArray(int size) {
                return new TimeInfo[size];
            }
        };
    }

    /**
     * User part; the outer writeToParcel does not write it, so it survives clone and merge but not
     * a parcel round trip.
     */
    public static class UserInfo implements Parcelable, Cloneable {
        public int is_share;
        public String task;

        public int getIs_share() {
            return is_share;
        }

        public void setIs_share(int is_share) {
            this.is_share = is_share;
        }

        public String getTask() {
            return task;
        }

        public void setTask(String task) {
            this.task = task;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.is_share);
            dest.writeString(this.task);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public UserInfo clone() throws CloneNotSupportedException {
            return (UserInfo) super.clone();
        }
    }

    /**
     * Task entry; the outer class writes arrays of it with writeTypedArray and rebuilds them
     * through CREATOR.
     */
    public static class TaskInfo implements Parcelable, Cloneable {
        public int task_used;
        public String task_name;
        public String task_status;

        public int getTask_used() {
            return task_used;
        }

        public String getTask_name() {
            return task_name;
        }

        public String getTask_status() {
            return task_status;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order must match the TaskInfo(Parcel) constructor: used count, then name, then
            // status.
            dest.writeInt(this.task_used);
            dest.writeString(this.task_name);
            dest.writeString(this.task_status);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public TaskInfo clone() throws CloneNotSupportedException {
            return (TaskInfo) super.clone();
        }

        public TaskInfo() {
        }

        public TaskInfo(Parcel in) {
            this.task_used = in.readInt();
            this.task_name = in.readString();
            this.task_status = in.readString();
        }

        public static final Parcelable.Creator<TaskInfo> CREATOR = new Parcelable.Creator<TaskInfo>() {
            @Override
            public TaskInfo createFromParcel(Parcel source) {
                return new TaskInfo(source);
            }

            @Override
            public TaskInfo[] newArray(int size) {
                return new TaskInfo[size];
            }
        };
    }

    /**
     * Server connection part; isWhiteListServer compares server_platform with 98, and the other
     * fields feed isOnline.
     */
    public static class ServerInfo implements Parcelable, Cloneable {
        public String server_id;
        public String server_ip;
        public int server_port;
        public long begin_time;
        public int server_platform;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same order as ServerInfo(Parcel); begin_time is written as a long so it keeps its
            // full range.
            dest.writeString(this.server_id);
            dest.writeString(this.server_ip);
            dest.writeInt(this.server_port);
            dest.writeLong(this.begin_time);
            dest.writeInt(this.server_platform);
        }

        @Override
        public ServerInfo clone() throws CloneNotSupportedException {
            return (ServerInfo) super.clone();
        }

        public ServerInfo() {
        }

        public ServerInfo(Parcel in) {
            this.server_id = in.readString();
            this.server_ip = in.readString();
            this.server_port = in.readInt();
            this.begin_time = in.readLong();
            this.server_platform = in.readInt();
        }

        public static final Parcelable.Creator<ServerInfo> CREATOR = new Parcelable.Creator<ServerInfo>() {
            @Override
            public ServerInfo createFromParcel(Parcel source) {
                return new ServerInfo(source);
            }

            @Override
            public ServerInfo[] newArray(int size) {
                return new ServerInfo[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each part is written with writeParcelable, which also records its class name, and is
        // read back with readParcelable in the same order; a null part is written as null and
        // comes back null. user_info and isadd are not written.
        dest.writeParcelable(this.device, flags);
        dest.writeParcelable(this.game, flags);
        // writeTypedArray writes the length and then each TaskInfo; createTypedArray below needs
        // TaskInfo.CREATOR to rebuild them, and a null array comes back as null.
        dest.writeTypedArray(this.task, flags);
        dest.writeParcelable(this.time, flags);
        dest.writeParcelable(this.server, flags);
        dest.writeInt(this.mLayoutId);
    }

    @Override
    public BnV2Device clone() {
        try {
            return (BnV2Device) super.clone();
        } catch (Exception e) {
            return null;
        }
    }

    public BnV2Device() {
    }

    public BnV2Device(Parcel in) {
        // Reads in the order writeToParcel wrote; user_info stays null and isadd stays false here.
        this.device = in.readParcelable(DeviceInfo.class.getClassLoader());
        this.game = in.readParcelable(GameInfo.class.getClassLoader());
        this.task = in.createTypedArray(TaskInfo.CREATOR);
        this.time = in.readParcelable(TimeInfo.class.getClassLoader());
        this.server = in.readParcelable(ServerInfo.class.getClassLoader());
        this.mLayoutId = in.readInt();
    }

    public static final Parcelable.Creator<BnV2Device> CREATOR = new Parcelable.Creator<BnV2Device>() {
        @Override
        public BnV2Device createFromParcel(Parcel source) {
            return new BnV2Device(source);
        }

        @Override
        public BnV2Device[] newArray(int size) {
            return new BnV2Device[size];
        }
    };

    public String getImgBig() {
        // Falls back to "" like getImgSmall, whereas getPkgname below falls back to null.
        return game == null ? "" : game.img_big;
    }

    public String getImgSmall() {
        return game == null ? "" : game.img_small;
    }

    public String getPkgname() {
        return game == null ? null : game.pkgname;
    }

    /**
     * True only when happy_time, hour and days are each at or below the limit. Example with limit
     * 10: happy_time 5, hour 8 and days 0 gives true, while hour 12 makes it false. A missing
     * TimeInfo gives three zeros and so gives true.
     */
    private boolean hasTimeLessThan(int days) {
        return getHappy_time() <= days && getHour() <= days && getDays() <= days;
    }

    public boolean hasTimeLessThan10Hours() {
        return hasTimeLessThan(10);
    }

    /**
     * Replaces every part of this object with the matching part of second, including null parts,
     * so a second with no game clears this object's game. The parts are taken by reference, not
     * copied, so this object and second share them afterwards, and mLayoutId keeps its current
     * value.
     */
    public void merge(BnV2Device second) {
        if (second == null) {
            return;
        }
        // keep the current device name when the incoming one is blank
        if (this.device != null && second.device != null && StringUtils.isBlank(second.device.device_name)) {
            // Writes into second's DeviceInfo, which this object adopts just below, so second sees
            // the restored name as well.
            second.device.device_name = this.device.device_name;
        }
        setDeviceInfo(second.getDeviceInfo());
        setGameInfo(second.getGameInfo());
        setTaskInfo(second.getTaskInfo());
        setTimeInfo(second.getTimeInfo());
        setServerInfo(second.getServerInfo());
        setUserInfo(second.getUserInfo());
        setIsadd(second.isIsadd());
    }
}
