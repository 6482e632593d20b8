/*
 * Parcelable game-choice record that the choose-game row holder reads. It uses the same JSON keys
 * as the installed-game record, but keeps is_svip as an int. writeToParcel and the Parcel
 * constructor write and read six strings and then two ints in one fixed order, and the two must
 * stay in step.
 */
package com.solterix.spring.beta.biz.mdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BnChooseGameV4 implements Parcelable {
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
	public int isSvipGame;
	//是否是抠币游戏
	@SerializedName("game_free")
	public int isFreeDevGame;

	/**
	 * Has no SerializedName key and is set through setLocalPackageName.
	 */
	public String localPackageName;

	public String getChannelId() {
		return channelId;
	}

	public String getChannelName() {
		return channelName;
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

	public boolean isFreeDevGame() {
		// Any non-zero value gives true; only 0 gives false.
		return isFreeDevGame != 0;
	}
	public boolean isSvipGame() {
		return isSvipGame !=0;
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
		// Reordering a write here without the same change in the constructor shifts every later
		// field when it is read back.
		dest.writeString(this.gameId);
		dest.writeString(this.gameIcon);
		dest.writeString(this.gameName);
		dest.writeString(this.channelId);
		dest.writeString(this.channelName);
		dest.writeString(this.localPackageName);
		dest.writeInt(this.isSvipGame);
		dest.writeInt(this.isFreeDevGame);
	}

	public BnChooseGameV4() {
	}

	public BnChooseGameV4(Parcel in) {
		this.gameId = in.readString();
		this.gameIcon = in.readString();
		this.gameName = in.readString();
		this.channelId = in.readString();
		this.channelName = in.readString();
		this.localPackageName = in.readString();
		this.isSvipGame = in.readInt();
		this.isFreeDevGame = in.readInt();
	}

	public static final Parcelable.Creator<BnChooseGameV4> CREATOR = new Parcelable.Creator<BnChooseGameV4>() {
		@Override
		public BnChooseGameV4 createFromParcel(Parcel source) {
			return new BnChooseGameV4(source);
		}

		@Override
		public BnChooseGameV4[] newArray(int size) {
			return new BnChooseGameV4[size];
		}
	};
}
