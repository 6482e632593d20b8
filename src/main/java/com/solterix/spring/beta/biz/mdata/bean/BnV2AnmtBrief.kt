/*
 * Holds six nullable announcement strings and makes them Parcelable so an instance can be passed
 * in a Bundle or Intent. writeToParcel writes the fields in declaration order, and CREATOR
 * rebuilds an instance through the Parcel constructor, which reads them back in that same order.
 */
package com.solterix.spring.beta.biz.mdata.bean

import android.os.Parcel
import android.os.Parcelable

data class BnV2AnmtBrief(var id: String?
    , var  title: String?
    , var subtitle: String?
    , var  content: String?
    , var  pubtime: String?
    , var  htmlUrl: String?
) : Parcelable
{
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest)
    { writeString(id)
        writeString(title)
        writeString(subtitle)
        writeString(content)
        writeString(pubtime)
        writeString(htmlUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BnV2AnmtBrief> = object : Parcelable.Creator<BnV2AnmtBrief> {
            override fun createFromParcel(source: Parcel): BnV2AnmtBrief = BnV2AnmtBrief(source)
            override fun newArray(size: Int): Array<BnV2AnmtBrief?> = arrayOfNulls(size)
        }
    }

    // Each read must match the write order exactly; swapping either side silently moves values
    // into the wrong fields.
    constructor(source: Parcel) : this(
    source.readString(),
    source.readString(),
    source.readString(),
    source.readString(),
    source.readString(),
    source.readString()
    )

}
