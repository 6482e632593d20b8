/*
 * Describes one search result item with eight string fields, and can move between Android
 * components both as a Parcelable and as a Serializable. writeToParcel writes the fields in a
 * fixed order, and the protected Parcel constructor reads them back in that same order. CREATOR is
 * the hook the framework uses to call that constructor and to size arrays.
 */
package com.solterix.spring.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class FindSearchBean implements Parcelable, Serializable {

    private String id;
    private String game_name;
    private String icon_url;
    private String recommend;
    private String size;
    private String star;
    private String downloads;
    private String download_url;

    /**
     * Prints all eight fields, each wrapped in quotes, so an unset field appears as 'null' in the
     * output.
     */
    @Override
    public String toString() {
        return "FindSearchBean{" +
                "id='" + id + '\'' +
                ", game_name='" + game_name + '\'' +
                ", icon_url='" + icon_url + '\'' +
                ", recommend='" + recommend + '\'' +
                ", size='" + size + '\'' +
                ", star='" + star + '\'' +
                ", downloads='" + downloads + '\'' +
                ", download_url='" + download_url + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    /**
     * Returns 0 because none of the fields holds a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format: it must match the read order in the Parcel
     * constructor exactly, or values land in the wrong fields after unparceling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.game_name);
        dest.writeString(this.icon_url);
        dest.writeString(this.recommend);
        dest.writeString(this.size);
        dest.writeString(this.star);
        dest.writeString(this.downloads);
        dest.writeString(this.download_url);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; adding a field means adding it at
     * the same position in both methods.
     */
    protected FindSearchBean(Parcel in) {
        this.id = in.readString();
        this.game_name = in.readString();
        this.icon_url = in.readString();
        this.recommend = in.readString();
        this.size = in.readString();
        this.star = in.readString();
        this.downloads = in.readString();
        this.download_url = in.readString();
    }

    /**
     * Android finds this static field named CREATOR by reflection, using it to rebuild instances
     * from a Parcel and to allocate typed arrays.
     */
    public static final Parcelable.Creator<FindSearchBean> CREATOR = new Parcelable.Creator<FindSearchBean>() {
        @Override
        public FindSearchBean createFromParcel(Parcel source) {
            return new FindSearchBean(source);
        }

        @Override
        public FindSearchBean[] newArray(int size) {
            return new FindSearchBean[size];
        }
    };
}
