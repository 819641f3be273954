/*
 * Each method parses the whole answer string again and reads one part of its "response" object, so
 * reading the currency, the count and the offers parses the text three times.
 */
package app.wall.parser;

import app.models.Offer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a wall answer: {"response": {"currency_name", "offers_count", "offers": [...]}}.
 * An answer without these (an error answer) throws JSONException.
 */
public class WallParser {

    public ArrayList<Offer> parseOffers(String response) throws JSONException {
        JSONArray items = new JSONObject(response).getJSONObject("response").getJSONArray("offers");
        ArrayList<Offer> offers = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            Offer offer = new Offer();
            // name and amount are required, so an offer missing either one throws and no list is
            // returned. The other fields use opt and fall back to empty text.
            offer.name = item.getString("name");
            offer.summary = item.optString("summary");
            offer.description = item.optString("description");
            offer.imageUrl = item.optString("image_url");
            offer.offerUrl = item.optString("offer_url");
            offer.amount = item.getDouble("amount");
            // date has an explicit null fallback, so a missing date stays null rather than
            // becoming empty text.
            offer.date = item.optString("date", null);
            offers.add(offer);
        }
        return offers;
    }

    public String parseCurrency(String response) throws JSONException {
        return new JSONObject(response).getJSONObject("response").getString("currency_name");
    }

    public int parseOfferCount(String response) throws JSONException {
        return new JSONObject(response).getJSONObject("response").getInt("offers_count");
    }
}
