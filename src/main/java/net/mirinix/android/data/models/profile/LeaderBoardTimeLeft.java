/*
 * Gson holder for a single "left" string, kept as text with no parsing.
 */
package net.mirinix.android.data.models.profile;

import com.google.gson.annotations.SerializedName;

public class LeaderBoardTimeLeft {

    @SerializedName("left")
    public String left;
}
