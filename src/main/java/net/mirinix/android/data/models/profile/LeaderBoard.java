/*
 * Gson model for a leaderboard response: the caller's own entry plus a list of top entries. Both
 * inner types map the same JSON keys, and Me adds a place. Boxed Double and Integer fields stay
 * null when a key is missing, so readers must check for null before unboxing.
 */
package net.mirinix.android.data.models.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LeaderBoard {

    /**
     * Filled from the "me" key; stays null if the response omits it.
     */
    @SerializedName("me")
    @Expose
    public Me me;

    /**
     * The initializer only runs when Gson builds the object through its no-arg constructor, and
     * the field remains null when "top" is absent.
     */
    @SerializedName("top")
    @Expose
    public List<Top> topList = null;

    public class Top {


        /**
         * The JSON key is dailyMoney, not daily.
         */
        @SerializedName("dailyMoney")
        @Expose
        public Double daily;

        @SerializedName("during")
        @Expose
        public Double during;

        @SerializedName("name")
        @Expose
        public String name;

        @SerializedName("balance")
        @Expose
        public Double balance;

        @SerializedName("paid")
        @Expose
        public Double paid;

    }

    public class Me {

        @SerializedName("dailyMoney")
        @Expose
        public Double daily;

        @SerializedName("during")
        @Expose
        public Double during;

        @SerializedName("name")
        @Expose
        public String name;

        @SerializedName("balance")
        @Expose
        public Double balance;

        @SerializedName("paid")
        @Expose
        public Double paid;

        /**
         * Only the caller's entry has a rank; Top entries carry none.
         */
        @SerializedName("place")
        @Expose
        public Integer place;

    }


}
