/*
 * Holds the parts of one ad server call in public fields that callers fill before sending. Headers
 * keep insertion order, and buildQuery turns urlParams into the query string.
 */
package ly.persona.sdk.campaign;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import ads.campaign.util.QueryParams;

/**
 * One call to the ad server: baseUrl + path + query, with headers and an optional body.
 */
public class RestRequest {
    public String baseUrl = "";
    public String path = "";
    public String method;
    public String body;
    public String tag;
    public Map<String, String> headers = new LinkedHashMap<>();
    public QueryParams<String, Object> urlParams;

    public RestRequest() {
    }

    public RestRequest(String method, String pathFormat, Object... args) {
        this.method = method;
        // String.format fills pathFormat with args, so a literal % in the path must be written as
        // %%.
        this.path = String.format(pathFormat, args);
    }

    public void buildHeaders(String apiKey) {
        headers.put("Content-Type", "application/json");
        if (!TextUtils.isEmpty(apiKey)) {
            headers.put("Authorization", "Bearer " + apiKey);
        }
    }

    public String buildQuery() throws Exception {
        StringBuilder sb = new StringBuilder();
        if (urlParams != null) {
            for (QueryParams<String, Object>.QueryParam p : urlParams.entries) {
                // The first pair starts with ? and the rest with &. URLEncoder writes a space as
                // +, String.valueOf turns a null value into the text null, and no params give an
                // empty string.
                sb.append(sb.length() == 0 ? "?" : "&").append(URLEncoder.encode(p.key, "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(p.value), "UTF-8"));
            }
        }
        return sb.toString();
    }
}
