/*
 * Parcelable record of an installed game. Gson's SerializedName maps the JSON keys to fields,
 * while localPackageName has no key and is set through its setter. writeToParcel and the Parcel
 * constructor must agree on order: six strings, then a byte for isSvipGame, then an int for
 * isFreeDevGame. CREATOR rebuilds instances through that constructor.
 */
package com.solterix.spring.beta.biz.mdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BnChooseGameInstalled implements Parcelable {
    @SerializedName("game_id")
	public String gameId;

    @SerializedName("logo")
	public String gameIcon;

    @SerializedName("game_name")
	public String gameName;

    @SerializedName("channel_id")
	public String channelId;

    @SerializedName("channel_name")
    public String channelName;
    @SerializedName("is_svip")
    public boolean isSvipGame;
    //是否是抠币游戏
    @SerializedName("game_free")
    public int isFreeDevGame;

    public String localPackageName;

    public String getChannelId() {
        return channelId;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getLocalPackageName() {
        return localPackageName;
    }

    /**
     * Any non-zero value gives true, for example 2; only 0 gives false.
     */
    public boolean isFreeDevGame() {
        return isFreeDevGame != 0;
    }

    public boolean isSvipGame() {
        return isSvipGame;
    }

    public void setLocalPackageName(String packageName) {
        localPackageName = packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order and types here must mirror the Parcel constructor below. A new field has to go
        // in at the same position in both places.
        dest.writeString(this.gameId);
        dest.writeString(this.gameIcon);
        dest.writeString(this.gameName);
        dest.writeString(this.channelId);
        dest.writeString(this.channelName);
        dest.writeString(this.localPackageName);
        dest.writeByte(this.isSvipGame ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isFreeDevGame);
    }

    public BnChooseGameInstalled() {
    }

    public BnChooseGameInstalled(Parcel in) {
        this.gameId = in.readString();
        this.gameIcon = in.readString();
        this.gameName = in.readString();
        this.channelId = in.readString();
        this.channelName = in.readString();
        this.localPackageName = in.readString();
        // Any non-zero byte reads back as true.
        this.isSvipGame = in.readByte() != 0;
        this.isFreeDevGame = in.readInt();
    }

    public static final Creator<BnChooseGameInstalled> CREATOR = new Creator<BnChooseGameInstalled>() {
        @Override
        public BnChooseGameInstalled createFromParcel(Parcel source) {
            return new BnChooseGameInstalled(source);
        }

        @Override
        public BnChooseGameInstalled[] newArray(int size) {
            return new BnChooseGameInstalled[size];
        }
    };
}
