/*
 * One leaderboard row read by Gson. Snake_case JSON keys are mapped onto camelCase fields, and the
 * balance arrives both as a raw number and as server-formatted text.
 */
package net.mirinix.android.data.models.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LeaderboardItem {

    @SerializedName("role_name")
    @Expose
    public String roleName;

    /**
     * Display text from the server; balance holds the numeric value, which is null if absent.
     */
    @SerializedName("balance_formatted")
    @Expose
    public String balanceFormatted;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("paid")
    @Expose
    public Double paid;

    @SerializedName("balance")
    @Expose
    public Double balance;

    @SerializedName("identifier")
    @Expose
    public String identifier;

}
