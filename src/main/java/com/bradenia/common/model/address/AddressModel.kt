/*
 * Holds one shipping address and flattens it into a Parcel field by field; the companion CREATOR
 * rebuilds it by reading the same fields back in the same order.
 */
package com.bradenia.common.model.address

import android.os.Parcel
import android.os.Parcelable

/**
 * A shipping address; defaultFlag 1 marks the default one. Parcelable, since the router hands it to
 * the edit screen.
 */
data class AddressModel(
    var id: String?,
    var userId: String?,
    var name: String?,
    var phone: String?,
    var addressArea: String?,
    var addressDetail: String?,
    var defaultFlag: Int?
) : Parcelable {

    /**
     * Fields are written in constructor order and createFromParcel reads them back by position, so
     * adding or reordering a field must change both places together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(userId)
        dest.writeString(name)
        dest.writeString(phone)
        dest.writeString(addressArea)
        dest.writeString(addressDetail)
        // writeValue is used rather than writeInt because defaultFlag is nullable; the matching
        // readValue returns either null or a boxed Int.
        dest.writeValue(defaultFlag)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<AddressModel> {
        override fun createFromParcel(source: Parcel) = AddressModel(
            source.readString(), source.readString(), source.readString(), source.readString(),
            source.readString(), source.readString(), source.readValue(Int::class.java.classLoader) as Int?
        )

        override fun newArray(size: Int) = arrayOfNulls<AddressModel>(size)
    }
}
