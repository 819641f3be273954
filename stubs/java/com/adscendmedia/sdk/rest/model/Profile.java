// Stand-in for the offer-wall SDK's survey user profile (com.adscendmedia.sdk, not served by any
// registry): the one object that holds every questionnaire answer, and the JSON that
// CreateProfileTask sends. Index answers are -1 while unanswered and are then left out.
package com.adscendmedia.sdk.rest.model;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Profile {

    public String firstname;
    public String lastname;
    public String email;
    public String gender;
    public Date dob;
    public int countryIndex = -1;
    public String address1;
    public String address2;
    public String city;
    public String state;
    public String zip;
    public int maritalAnswerIndex = -1;
    public int highestEducationIndex = -1;
    public int currentEmploymentIndex = -1;
    public int hispanicIndex = -1;
    public int ethnicIndex = -1;
    public boolean[] petIndices = new boolean[9];
    public int childrenAnswerIndex = -1;
    public Date childDob;
    public int[] devicesOwnIndex = {-1, -1, -1, -1};

    public JSONObject getProfileJSON(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("first_name", firstname);
            json.put("last_name", lastname);
            json.put("email", email);
            json.put("gender", gender);
            json.put("dob", format(dob));
            putIndex(json, "country", countryIndex);
            json.put("address1", address1);
            json.put("address2", address2);
            json.put("city", city);
            json.put("state", state);
            json.put("zip", zip);
            putIndex(json, "marital_status", maritalAnswerIndex);
            putIndex(json, "education", highestEducationIndex);
            putIndex(json, "employment", currentEmploymentIndex);
            putIndex(json, "hispanic", hispanicIndex);
            putIndex(json, "ethnicity", ethnicIndex);
            JSONArray pets = new JSONArray();
            for (int i = 0; i < petIndices.length; i++) {
                if (petIndices[i]) pets.put(i);
            }
            json.put("pets", pets);
            putIndex(json, "children", childrenAnswerIndex);
            json.put("child_dob", format(childDob));
            JSONArray devices = new JSONArray();
            for (int device : devicesOwnIndex) {
                if (device >= 0) devices.put(device);
            }
            json.put("devices", devices);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    private static void putIndex(JSONObject json, String key, int index) throws JSONException {
        if (index >= 0) json.put(key, index);
    }

    private static String format(Date date) {
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}
