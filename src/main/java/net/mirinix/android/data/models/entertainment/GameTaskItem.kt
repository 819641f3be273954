package net.mirinix.android.data.models.entertainment

import android.os.Parcel
import android.os.Parcelable

/**
 * A game of the games tab: its title, what it pays and the page it plays on. Parcelable, as it
 * travels to GameActivity in "extra.game.item".
 */
data class GameTaskItem(val title: String, val reward: String, val url: String) : Parcelable {

    /**
     * createFromParcel reads back in this same order: title, reward, url.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(reward)
        dest.writeString(url)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<GameTaskItem> {
        /**
         * The three fields are non-null when written, so readString gives no null and the !!
         * holds.
         */
        override fun createFromParcel(source: Parcel) =
            GameTaskItem(source.readString()!!, source.readString()!!, source.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<GameTaskItem>(size)
    }
}
