/*
 * Holds one game entry that can come in two shapes. The free-device shape uses the strings gameid,
 * gamelogo, gamename, channlename and channelid; the other shape uses game_id, logo, game_name and
 * channel_id. The isFreeDevice flag picks between them in getId and getIcon, so callers get one id
 * and one icon whatever the shape. The class is Parcelable and Serializable, and writeToParcel and
 * the Parcel constructor must keep the same field order. is_svip is not part of the parcel, so an
 * instance rebuilt from a Parcel has it false.
 */
package com.solterix.spring.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GameBean implements Parcelable, Serializable {

    private int channel_count;
    private String gamelogo;
    private String gamename;
    private String channlename;
    private String gameid;
    private String channelid;
    private String task_used;
    private int game_id;
    private String game_name;
    private String game_keyword;
    private String logo;
    private int channel_id;
    private String task_name;
    private String task_status;
    private String time;
    /**
     * Starts at -1 rather than the int default of 0, so a fresh instance can be told apart from
     * one where played was set to 0; played_channel_id below follows the same rule.
     */
    private int played = -1;
    private int played_channel_id = -1;
    private String filehash;
    private String pkgname;
    /**
     * Starts at 1 for instances built with the no-argument constructor; the Parcel constructor
     * replaces it with the parcelled value.
     */
    private int verify = 1;
    private boolean isFreeDevice;
    private String all_channels = null;
    private boolean is_svip;

    public GameBean() {
    }

    public boolean isIs_svip() {
        return is_svip;
    }

    public void setIs_svip(boolean is_svip) {
        this.is_svip = is_svip;
    }

    public String getChannlename() {
        return channlename;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them. Strings, ints and the
     * isFreeDevice byte are interleaved, so the position of each read matters, not just its type.
     * The field initializers for played, played_channel_id and verify run first but are always
     * replaced here, and is_svip is not read, so it keeps false.
     */
    protected GameBean(Parcel in) {
        this.gamelogo = in.readString();
        this.gamename = in.readString();
        this.channlename = in.readString();
        this.gameid = in.readString();
        this.channelid = in.readString();
        this.channel_count = in.readInt();
        this.task_used = in.readString();
        this.game_id = in.readInt();
        this.game_name = in.readString();
        this.game_keyword = in.readString();
        this.logo = in.readString();
        this.channel_id = in.readInt();
        this.task_name = in.readString();
        this.task_status = in.readString();
        this.time = in.readString();
        this.played = in.readInt();
        this.played_channel_id = in.readInt();
        this.filehash = in.readString();
        this.pkgname = in.readString();
        this.verify = in.readInt();
        // The boolean travels as a byte: any nonzero byte reads as true, matching the 1 or 0 that
        // writeToParcel writes.
        this.isFreeDevice = in.readByte() != 0;
        this.all_channels = in.readString();
    }

    /**
     * The framework uses this static CREATOR to rebuild a GameBean from a Parcel through the
     * protected constructor and to allocate typed arrays.
     */
    public static final Creator<GameBean> CREATOR = new Creator<GameBean>() {
        @Override
        public GameBean createFromParcel(Parcel source) {
            return new GameBean(source);
        }

        @Override
        public GameBean[] newArray(int size) {
            return new GameBean[size];
        }
    };

    public boolean isFreeDevice() {
        return isFreeDevice;
    }

    public void setFreeDevice(boolean freeDevice) {
        isFreeDevice = freeDevice;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    /**
     * Shows the numeric-shape fields plus play state and all_channels; the free-device string
     * fields, isFreeDevice, verify, filehash, pkgname and is_svip are not printed.
     */
    @Override
    public String toString() {
        return "GameBean{" +
                "game_id=" + game_id +
                ", game_name='" + game_name + '\'' +
                ", logo='" + logo + '\'' +
                ", channel_id='" + channel_id + '\'' +
                ", task_name='" + task_name + '\'' +
                ", task_status='" + task_status + '\'' +
                ", time='" + time + '\'' +
                ", played=" + played +
                ", played_channel_id=" + played_channel_id +
                ", all_channels=" + all_channels +
                '}';
    }

    public String getAll_channels() {
        return all_channels;
    }

    public void setAll_channels(String all_channels) {
        this.all_channels = all_channels;
    }

    public int getPlayed() {
        return played;
    }

    public void setPlayed(int played) {
        this.played = played;
    }

    public int getPlayed_channel_id() {
        return played_channel_id;
    }

    public void setPlayed_channel_id(int played_channel_id) {
        this.played_channel_id = played_channel_id;
    }

    /**
     * Returns the string gameid when isFreeDevice is set, and otherwise game_id converted to text;
     * for example, with isFreeDevice false and game_id 42 the result is "42". The free-device
     * branch returns null if gameid was never set, while the other branch never returns null.
     */
    public String getId() {
        if (isFreeDevice) {
            return getGameid();
        }
        return String.valueOf(getGame_id());
    }

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getGame_keyword() {
        return game_keyword;
    }

    public void setGame_keyword(String game_keyword) {
        this.game_keyword = game_keyword;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getTask_status() {
        return task_status;
    }

    public void setTask_status(String task_status) {
        this.task_status = task_status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPkgname() {
        return pkgname;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public String getFilehash() {
        return filehash;
    }

    public void setFilehash(String filehash) {
        this.filehash = filehash;
    }

    public int getVerify() {
        return verify;
    }

    public void setVerify(int verify) {
        this.verify = verify;
    }

    public int getChannel_count() {
        return channel_count;
    }

    public void setChannel_count(int channel_count) {
        this.channel_count = channel_count;
    }

    public String getGamelogo() {
        return gamelogo;
    }

    public void setGamelogo(String gamelogo) {
        this.gamelogo = gamelogo;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    /**
     * Reads the same field as getChannlename; both getters return channlename.
     */
    public String getChannelName() {
        return channlename;
    }

    public void setChannlename(String channlename) {
        this.channlename = channlename;
    }

    public String getGameid() {
        return gameid;
    }

    /**
     * Picks gamelogo for free-device entries and logo otherwise, using the same flag as getId.
     */
    public String getIcon() {
        if (isFreeDevice) {
            return gamelogo;
        }
        return logo;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getTask_used() {
        return task_used;
    }

    public void setTask_used(String task_used) {
        this.task_used = task_used;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads; is_svip is left out.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.gamelogo);
        dest.writeString(this.gamename);
        dest.writeString(this.channlename);
        dest.writeString(this.gameid);
        dest.writeString(this.channelid);
        dest.writeInt(this.channel_count);
        dest.writeString(this.task_used);
        dest.writeInt(this.game_id);
        dest.writeString(this.game_name);
        dest.writeString(this.game_keyword);
        dest.writeString(this.logo);
        dest.writeInt(this.channel_id);
        dest.writeString(this.task_name);
        dest.writeString(this.task_status);
        dest.writeString(this.time);
        dest.writeInt(this.played);
        dest.writeInt(this.played_channel_id);
        dest.writeString(this.filehash);
        dest.writeString(this.pkgname);
        dest.writeInt(this.verify);
        // Encoded as 1 or 0 because the read side turns any nonzero byte into true.
        dest.writeByte(this.isFreeDevice ? (byte) 1 : (byte) 0);
        dest.writeString(this.all_channels);
    }
}
