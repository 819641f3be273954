/*
 * fromResponse copies the status code and takes the error from the "error" key of a JSON body.
 * When the body is not JSON, its raw text becomes the error only for codes 201 and above, so a
 * non-JSON 200 carries no error.
 */
package ly.persona.sdk.campaign;

import org.json.JSONObject;

/**
 * The ad server's answer: its HTTP code and, for a failure, its error text.
 */
public class ApiResponse {
    public int code;
    public String error;

    public ApiResponse() {
    }

    public ApiResponse(String status, String message, int code) {
        this.error = message;
        this.code = code;
    }

    public static ApiResponse fromResponse(RestClient.Response response) {
        ApiResponse result = new ApiResponse();
        result.code = response.statusCode;
        try {
            result.parseJson(new JSONObject(response.body));
        } catch (Throwable notJson) {
            if (result.code >= 201) {
                result.error = response.body;
            }
        }
        return result;
    }

    public void parseJson(JSONObject json) {
        if (json.has("error")) {
            error = json.optString("error");
        }
    }
}
