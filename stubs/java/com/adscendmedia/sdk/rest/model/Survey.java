// Stand-in for the offer-wall SDK's survey model (com.adscendmedia.sdk, not served by any
// registry), filled by Gson in AdscendClient.getSurveys.
package com.adscendmedia.sdk.rest.model;

import com.google.gson.annotations.SerializedName;

public class Survey {

    @SerializedName("survey_id")
    public String surveyId;
    public String name;
    @SerializedName("currency_count")
    public String currencyCount;
    @SerializedName("length_minutes")
    public int lengthMinutes;
    @SerializedName("click_url")
    public String clickUrl;
}
