/*
 * Carries a name, an icon and a category_id as Strings and moves them across Android Parcels.
 * writeToParcel writes the three fields in a fixed order, and the private Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.solterix.spring.beta.biz.mdata.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BnV2GameCategory implements Parcelable {


    public String name;
    public String icon;
    public String category_id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.category_id);
    }

    public BnV2GameCategory() {
    }

    /**
     * Reads must follow writeToParcel's order exactly; reordering either side would swap values
     * between fields.
     */
    private BnV2GameCategory(Parcel in) {
        this.name = in.readString();
        this.icon = in.readString();
        this.category_id = in.readString();
    }

    public static final Creator<BnV2GameCategory> CREATOR = new Creator<BnV2GameCategory>() {
        @Override
        public BnV2GameCategory createFromParcel(Parcel source) {
            return new BnV2GameCategory(source);
        }

        @Override
        public BnV2GameCategory[] newArray(int size) {
            return new BnV2GameCategory[size];
        }
    };
}
