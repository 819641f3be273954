// Stand-in for the offer-wall SDK's offer model (com.adscendmedia.sdk, not served by any
// registry): the Gson fields that OffersFetchTask and OffersActivity read.
package com.adscendmedia.sdk.rest.model;

import com.google.gson.annotations.SerializedName;

public class Offer {

    @SerializedName("offer_id")
    public String offerId;
    public String name;
    public String description;
    @SerializedName("click_url")
    public String clickUrl;
    @SerializedName("currency_count")
    public String currencyCount;
    @SerializedName("video_associated")
    public boolean videoAssociated;

    public boolean isVideoAssociatedOffer() {
        return videoAssociated;
    }
}
