// Stand-in for the offer-wall SDK's transaction model (com.adscendmedia.sdk, not served by any
// registry), filled by Gson in HistoryFetchTask and CompletedOffersTask. A ticket about an offer
// carries its click id, offer id, name and completion time.
package com.adscendmedia.sdk.rest.model;

import com.google.gson.annotations.SerializedName;

public class Transaction {

    @SerializedName("offer_id")
    public String offerId;
    @SerializedName("offer_name")
    public String offerName;
    @SerializedName("click_id")
    public String clickId;
    @SerializedName("completed_at")
    public String completedAt;
    @SerializedName("currency_count")
    public String currencyCount;
    public String status;
}
