package net.mirinix.android.data.models.marathon

import android.os.Parcel
import android.os.Parcelable

/**
 * The daily marathon: current day (1-based) of max days, today's state (isAvailable: 1 ready to
 * claim, 0 claimed) and the award of each day. Parcelable, as it travels in intents and bundles.
 */
data class MarathonItem(val id: Int, val current: Int, val max: Int, val isAvailable: Int, val award: List<Int>) : Parcelable {

    /**
     * createFromParcel reads in this same order: id, current, max, isAvailable, then award.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(current)
        dest.writeInt(max)
        dest.writeInt(isAvailable)
        // award travels as an int array and comes back as a List.
        dest.writeIntArray(award.toIntArray())
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<MarathonItem> {
        override fun createFromParcel(source: Parcel) =
            MarathonItem(source.readInt(), source.readInt(), source.readInt(), source.readInt(), source.createIntArray()!!.toList())

        override fun newArray(size: Int) = arrayOfNulls<MarathonItem>(size)
    }
}
