/*
 * Holds the shared state for talking to the offer-wall server and starts survey and support-ticket
 * requests off the main thread. The static identifier fields, host and profile are read by this
 * class and by the task classes when they build request paths and bodies, so they must be set
 * before a request starts. getSurveys runs on a fresh thread, opens an HTTPS connection carrying
 * the User-Agent from RequestBase, and posts its outcome through a Handler on the main looper, so
 * its callbacks arrive on the UI thread. It turns a JSON body into Survey objects and maps each
 * status code to success or failure.
 */
package offerwall.network.tasks;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.adscendmedia.sdk.rest.model.Profile;
import com.adscendmedia.sdk.rest.model.Survey;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.utils.ResourceUtils;
import offerwall.network.tasks.model.SupportTicket;
import offerwall.network.tasks.listeners.ResponseCallback;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;

public class AdscendClient extends RequestBase {

    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    public static AdscendClient instance = null;



    /**
     * Static identity values shared by all requests: getSurveys and CreateProfileTask put userId
     * into their paths, CreateProfileTask also uses profileKey, and setUserAgent checks isUnity to
     * choose the platform label.
     */
    public static String userId;
    public static String profileId;
    public static String publisherId;
    public static String sessionToken;
    public static String profileKey;
    public static boolean isUnity;
    /**
     * Profile whose JSON forms the body of CreateProfileTask's POST; read it through getProfile so
     * it is never null.
     */
    public static Profile profile;
    /** The offer-wall server that every request goes to (host, or host:port). */
    public static String host = "adscendmedia.com";


    /**
     * Returns the shared client, creating it on the first call; later calls return that same
     * object.
     */
    public static AdscendClient getInstance() {
        if (instance == null) {
            instance = new AdscendClient();
        }
        return instance;
    }


    /**
     * Returns the shared Profile, creating an empty one on first use, so callers that serialize it
     * never see null.
     */
    public static Profile getProfile() {
        if(profile == null) {
            profile = new Profile();
        }
        return profile;
    }


    /**
     * Runs a TicketSubmitTask on a new thread. The handler is bound to the main looper, so the
     * task's callback is delivered on the UI thread.
     */
    public void submitTicket(final SupportTicket ticket, final String publisherId, final String accountId,
                           final ResponseCallback callback){
        Handler handler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(
                new TicketSubmitTask(
                        this,publisherId,accountId, ticket, handler, callback
                ));
        thread.start();

    }

    /**
     * Gets the surveys available based on filter criteria
     *
     * @param callback The callback Interface
     */

    public void getSurveys(final Context context, final String publisherId, final String accountId, final String profileKey, final Hashtable<String,String> filters,
                           final ResponseCallback callback) {

        // Bound to the main looper, so every callback posted below runs on the UI thread whichever
        // thread called getSurveys.
        Handler handler = new Handler(Looper.getMainLooper());
        {
            // The request runs on its own thread because Android forbids network I/O on the main
            // thread.
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    try
                    {
                        Uri.Builder uriBuilder = new Uri.Builder();

                        // Each segment is encoded by appendPath. userId is the static field, while
                        // profileKey is the method's parameter rather than the static one; for
                        // publisherId P, userId U, accountId A and profileKey K the path is
                        // /v1/publisher/P/user-profile/U/A/K/surveys.json.
                        uriBuilder.scheme("https").
                                encodedAuthority(AdscendClient.host).
                                appendPath("v1").
                                appendPath("publisher").
                                appendPath(publisherId).
                                appendPath("user-profile").
                                appendPath(userId).
                                appendPath(accountId).
                                appendPath(profileKey).
                                appendPath("surveys.json");



                        // Every filter entry becomes a query parameter, so {country=US} adds
                        // ?country=US. The map must be non-null, because a null map throws here
                        // and ends in onFailure(0, ""). Hashtable iteration decides the parameter
                        // order.
                        for (String filterName: filters.keySet()) {
                            uriBuilder.appendQueryParameter(filterName, filters.get(filterName));
                        }

                        final String url = uriBuilder.build().toString();
                        Log.d(logTag, "getSurveys " + url);
                        Log.d("getSurveys_create","getSurveys "+ url);

                        URL obj = new URL(url);

                        HttpsURLConnection connection = (HttpsURLConnection) obj.openConnection();

                        Logger logger = Logger.getLogger(connection.getClass().toString());
                        logger.setLevel(Level.ALL);

                        setUserAgent(context, connection);

                        // Reading the status sends the default GET request and blocks until the
                        // server answers.
                        final int statusCode = connection.getResponseCode();
                        String responseString = "";
                        final String responseErrorType = connection.getResponseMessage();
                        // For error statuses getInputStream throws; the empty catch keeps
                        // responseString as "" so the branches below still run on the status code
                        // alone.
                        try
                        {
                            InputStream input = connection.getInputStream();
                            responseString = ResourceUtils.readStream(input);
                        }
                        catch (Exception exception){

                        }
                        Log.d("Response_message","getSurveys response code: " + responseErrorType);
                        Log.d(logTag,"getSurveys response code: " + statusCode);

                        if(statusCode == HttpsURLConnection.HTTP_OK) {
                            Log.d(logTag,responseString);
                            JsonParser parser = new JsonParser();
                            Gson gson = new Gson();
                            // The body must be a JSON object holding a surveys array; if that key
                            // is missing, getAsJsonArray returns null and size() throws, which
                            // lands in the outer catch.
                            JsonObject obj1 = parser.parse(responseString).getAsJsonObject();

                            JsonArray jsonArray = obj1.getAsJsonArray("surveys");

                            Log.d(logTag,"" +jsonArray.size()+ " Surveys Received with Status Code: " + statusCode);
                            Log.d("Response_string",""+ +jsonArray.size()+ " Surveys Received with Status Code: " + responseString);

                            final List<Survey> surveys = new ArrayList<Survey>();
                            // Gson maps each array element to one Survey, keeping the server's
                            // order.
                            for (JsonElement element : jsonArray){

                                Survey survey = gson.fromJson(element, Survey.class);

                                surveys.add(survey);

                            }


                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onSuccess(statusCode, surveys);
                                    }
                                }
                            });
                        } else if(statusCode == HttpsURLConnection.HTTP_NO_CONTENT){
                            // 204 and 404 both count as success with an empty list, so a caller
                            // sees no surveys rather than an error and can tell them apart only by
                            // statusCode.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onSuccess(statusCode, new ArrayList<Survey>());
                                    }
                                }
                            });
                        }
                        else if(statusCode == HttpsURLConnection.HTTP_NOT_FOUND){
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onSuccess(statusCode, new ArrayList<Survey>());
                                    }
                                }
                            });
                        } else {
                            // Any other status reaches onFailure with the real code and a fixed
                            // message.
                            Log.d(logTag, "Failure in Connecting to Server");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onFailure(statusCode, "Failure in Connecting to Server");
                                    }
                                }
                            });
                        }
                    }
                    catch(Exception exception)
                    {
                        // Status 0 with an empty message marks a request that never produced a
                        // processed response: a URL, connection, read or parse failure.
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
                }});
            thread.start();
        }

    }

}
