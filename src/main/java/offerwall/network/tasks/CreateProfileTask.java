/*
 * Creates a user profile on the server by POSTing the shared profile's JSON, then reports the
 * result through the handler. The path comes from the static userId and profileKey in
 * AdscendClient plus the given publisher and account ids. For status codes of 400 and above, the
 * error body is scanned for known server phrases and turned into a user-facing message. A 201
 * response is success; every other status is a failure carrying that message, which stays empty
 * when no phrase matched. Outside the exception path the callback is invoked without a null check,
 * so it must be non-null.
 */
package offerwall.network.tasks;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import offerwall.network.tasks.listeners.ResponseCallback;

public class CreateProfileTask implements Runnable {

    public final AdscendClient client;
    public final String publisherId;
    public final String accountId;
    public final Context context;
    public final Handler handler;
    public final ResponseCallback callback;

    public CreateProfileTask(AdscendClient client, String publisherId, String accountId, Context context, Handler handler, ResponseCallback callback) {
        this.client = client;
        this.publisherId = publisherId;
        this.accountId = accountId;
        this.context = context;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {

        try {

            Uri.Builder uriBuilder = new Uri.Builder();

            // The last segment joins profileKey and .json before encoding, giving for example
            // .../user-profile/U/A/K.json for userId U, accountId A and profileKey K.
            uriBuilder.scheme("https").
                    encodedAuthority(AdscendClient.host).
                    appendPath("v1").
                    appendPath("publisher").
                    appendPath(publisherId).
                    appendPath("user-profile").
                    appendPath(AdscendClient.userId).
                    appendPath(accountId).
                    appendPath(AdscendClient.profileKey + ".json");

            final String url = uriBuilder.build().toString();

            Log.d("getSurveys_create","getSurveys "+ url);
            Log.d(client.logTag, "createUserProfile " + url);

            URL obj = new URL(url);
            HttpsURLConnection connection = (HttpsURLConnection) obj.openConnection();

            client.setUserAgent(context, connection);

            // Output must be enabled and the method set to POST before connect, since these
            // settings cannot change once the connection is open.
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setUseCaches(false);
            connection.connect();

            // The body is the shared static profile, so it has to be filled in before this task
            // runs; getProfile returns an empty Profile if none was set.
            JSONObject profileJSON = AdscendClient.getProfile().getProfileJSON(context);
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());


            // The JSON is sent as UTF-8 bytes and the stream is closed before the response is
            // read.
            wr.write(profileJSON.toString().getBytes("UTF-8"));
            wr.flush();
            wr.close();

            // Both calls read the same reply, and the code is cached, so the later getResponseCode
            // calls below return this value.
            final String responseErrorType = connection.getResponseMessage();
            final int responseCode = connection.getResponseCode();
            Log.d(client.logTag, "createUserProfile " + responseCode + " " + responseErrorType);
            String fieldErrorMessage = "";
            // Error bodies come from getErrorStream, and their lines are joined without line
            // breaks before matching. Any read failure is only logged and leaves fieldErrorMessage
            // empty.
            if(responseCode >= 400) {
                try {
                    BufferedReader reader =
                            new BufferedReader(new InputStreamReader(connection.getErrorStream()));

                    String line;
                    StringBuffer error = new StringBuffer();
                    while ((line = reader.readLine()) != null) {
                        error.append(line);
                    }

                    reader.close();

                    String errorMessage = error.toString();

                    // Any of these validation phrases, for example a first name shorter than 2
                    // characters, maps to one generic message about invalid name and address data.
                    if (errorMessage.contains("The first name may only contain letters.") ||
                            errorMessage.contains("The last name may only contain letters.") ||
                            errorMessage.contains("The first name must be at least 2 characters.") ||
                            errorMessage.contains("The last name must be at least 2 characters.") ||
                            errorMessage.contains("The city format is invalid.") ||
                            errorMessage.contains("The state format is invalid.") ||
                            errorMessage.contains("The country may only contain letters.") ||
                            errorMessage.contains("The country must be 2 characters.") ||
                            errorMessage.contains("The target system selected field is required.")) {
                        fieldErrorMessage = "There was a problem with the profile information you submitted. Please make sure you are using valid name and address information. Credits will not be given to users who provide false information.";
                    } else if (errorMessage.contains("There is already an account with this address. Please log in with that account.") ||
                            errorMessage.contains("email_exists") || errorMessage.contains("profile_exists")) {
                        // Duplicate-account phrases, including the email_exists and profile_exists
                        // codes, map to a message suggesting an import instead.
                        fieldErrorMessage = "Sorry but it looks like this person already has a profile. Please import your profile instead to take surveys";
                    }
                } catch (Exception e) {
                    Log.d("createUserProfile", String.valueOf(e));
                }
            }

            if(connection.getResponseCode() == HttpsURLConnection.HTTP_CREATED) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(client.logTag, "Profile successfully created");
                        // Success carries a plain Object, since the response body is not read on
                        // 201.
                        callback.onSuccess(responseCode, new Object());
                    }
                });
            }
            else if(connection.getResponseCode() == HttpsURLConnection.HTTP_CONFLICT) {
                // 409, 400 and the remaining statuses all call onFailure with the code and
                // fieldErrorMessage; they differ only in what is logged.
                Log.d(client.logTag, "Profile or email already exists");

                // A final copy is needed because fieldErrorMessage is reassigned above, so the
                // anonymous Runnable cannot capture it directly.
                final String failureMessage = fieldErrorMessage;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(responseCode, failureMessage);
                    }
                });
            }
            else if(connection.getResponseCode() == HttpsURLConnection.HTTP_BAD_REQUEST) {

                final String failureMessage = fieldErrorMessage;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(responseCode, failureMessage);
                    }
                });
            }
            else {
                // Statuses such as 500 land here; the message is still the scanned one, so an
                // unmatched error reports an empty string.
                final String failureMessage = fieldErrorMessage;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(client.logTag, "Profile creation failed");

                        callback.onFailure(responseCode, failureMessage);
                    }
                });
            }
        }
        catch(Exception exception)
        {
            // Exceptions anywhere above, including connect or write failures, report code 0 and an
            // empty message.
            exception.printStackTrace();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailure(0, "");
                    }
                }
            });
        }
    }
}
