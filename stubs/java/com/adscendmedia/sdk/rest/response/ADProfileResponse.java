// Stand-in for the offer-wall SDK's wall settings response (com.adscendmedia.sdk, not served by
// any registry): what ProfileFetchTask fills.
package com.adscendmedia.sdk.rest.response;

public class ADProfileResponse {

    public Customization customization;
    public String currencyName;
    public boolean showCurrency;
    public boolean isProfileSurveys;

    /** The wall's look, as the server sends it; nothing here reads its values. */
    public static class Customization {
    }
}
