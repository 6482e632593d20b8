/*
 * Holds connection settings (the address cn_ip, two ports and a verify string) plus an
 * audioTrackConfig int, and passes them between Android components as a Parcelable. The
 * four-argument constructor fills every field except ws_port, which is set only by setWs_port or
 * by reading a Parcel. The Parcel constructor and writeToParcel share a single field order.
 * isValid gates use of the entity on a positive as_port and a non-empty cn_ip.
 */
package com.solterix.spring.beta.biz.mdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;

/**
 * 游戏响应的启动入口配置信息
 */

public class BnV2GameStartEntity implements Parcelable {

    public String cn_ip;
    /**
     * Held as a String while as_port is an int, so the two ports need different handling by
     * callers.
     */
    public String ws_port;
    public int as_port;
    public String verify;
    public int audioTrackConfig;

    /**
     * ws_port is not assigned here and stays null.
     */
    public BnV2GameStartEntity(String cn_ip, int as_port, String verify, int audioTrackConfig) {
        this.cn_ip = cn_ip;
        this.as_port = as_port;
        this.verify = verify;
        this.audioTrackConfig = audioTrackConfig;
    }

    public int getAudioTrackConfig() {
        return audioTrackConfig;
    }

    /**
     * The server getters return cn_ip and as_port; ws_port is exposed only through getWs_port.
     */
    public String getServerIp() {
        return cn_ip;
    }

    public int getServerPort() {
        return as_port;
    }

    public String getVerify() {
        return verify;
    }

    /**
     * True only when as_port is above 0 and cn_ip is not empty. For example, as_port 0
     * gives false whatever the strings are.
     */
    public boolean isValid() {
        return as_port > 0 && !StringUtils.isEmpty(cn_ip);
    }


    public void setAudioTrackConfig(int audioTrackConfig) {
        this.audioTrackConfig = audioTrackConfig;
    }

    public String getWs_port() {
        return ws_port;
    }

    public void setWs_port(String ws_port) {
        this.ws_port = ws_port;
    }

    /**
     * Leaves out audioTrackConfig, so printed output shows only the four connection fields.
     */
    @Override
    public String toString() {
        return "cn_ip--> " + cn_ip + "\n" + "ws_port--> " + ws_port + "\n" +
                "as_port--> " + as_port + "\n" + "verify--> " + verify;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is cn_ip, ws_port, as_port, verify, audioTrackConfig, and the Parcel
        // constructor reads in that same order; changing one side without the other assigns values
        // to the wrong fields.
        dest.writeString(this.cn_ip);
        dest.writeString(this.ws_port);
        dest.writeInt(this.as_port);
        dest.writeString(this.verify);
        dest.writeInt(this.audioTrackConfig);
    }

    public BnV2GameStartEntity(Parcel in) {
        this.cn_ip = in.readString();
        this.ws_port = in.readString();
        this.as_port = in.readInt();
        this.verify = in.readString();
        this.audioTrackConfig = in.readInt();
    }

    public static final Parcelable.Creator<BnV2GameStartEntity> CREATOR = new Parcelable.Creator<BnV2GameStartEntity>() {
        @Override
        public BnV2GameStartEntity createFromParcel(Parcel source) {
            return new BnV2GameStartEntity(source);
        }

        @Override
        public BnV2GameStartEntity[] newArray(int size) {
            return new BnV2GameStartEntity[size];
        }
    };
}
