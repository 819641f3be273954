/*
 * Lazily builds, once, the Retrofit ApiService used for the SDK's network calls, on an OkHttp
 * client with two interceptors. The first rewrites each request whose URL begins with baseUrl: it
 * appends the app, device, advertising and session parameters from buildUrlBuilder, adds any extra
 * parameters and sets the User-Agent header. The second hands the chain to an optional interceptor
 * field. getWallUrl reuses the same parameter builder for a URL built outside Retrofit. trackEvent
 * reads the service field directly, so getService must have run first.
 */
package com.seldara.android.internal.network;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import com.seldara.android.internal.AppInfo;
import com.seldara.android.internal.DeviceInfo;
import com.seldara.android.internal.Memoizer;
import com.seldara.android.internal.SessionProvider;
import com.seldara.android.internal.advertising.AdvertisingIdentity;
import com.seldara.android.internal.data.Data;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public final class ApiClient {

    private final String baseUrl;
    private final Context context;
    private final AdvertisingIdentity advertisingIds;
    private final SessionProvider sessionProvider;
    /**
     * While null, proceed passes the chain on unchanged.
     */
    private Interceptor interceptor;

    /**
     * volatile so the double-checked locking in getService publishes a fully built service to
     * other threads.
     */
    private volatile ApiService service;
    /**
     * setExtraParams replaces this with a whole new copy, and buildUrlBuilder reads it once, so
     * each request sees a single consistent map.
     */
    private volatile Map<String, String> extraParams;

    public ApiClient(Context context, SessionProvider sessionProvider, String baseUrl) {
        this.context = context.getApplicationContext();
        this.sessionProvider = sessionProvider;
        this.baseUrl = baseUrl;

        advertisingIds = new AdvertisingIdentity(context);
    }

    public ApiService getService() {
        if (service == null) {
            // The second null check under the lock keeps two threads from building two clients.
            synchronized (this) {
                if (service == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout(30, TimeUnit.SECONDS);
                    builder.addInterceptor(new Interceptor() {
                        // Obtains the user agent through a Memoizer keyed by the context, instead
                        // of computing it directly on every request.
                        public final Memoizer<String, Context> userAgentMemo = new Memoizer<>(context -> userAgent(context));

                        @Override
                        public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                            Request request = chain.request();
                            HttpUrl url = request.url();

                            // This is a plain prefix test on the full URL string, so asset
                            // downloads and tracking URLs on other hosts keep their own query and
                            // headers.
                            if (url.toString().startsWith(baseUrl)) {
                                // Parameters are appended with addQueryParameter, so a name
                                // already present in the URL appears twice rather than being
                                // replaced.
                                HttpUrl newUrl = buildUrlBuilder(url.newBuilder()).build();
                                String userAgent = userAgentMemo.get(context);
                                // validate the header, then replace any existing User-Agent
                                request = request.newBuilder().url(newUrl).header("User-Agent", userAgent).build();
                            }

                            return chain.proceed(request);
                        }

                        private static String userAgent(Context context) {
                            try {
                                return WebSettings.getDefaultUserAgent(context);
                            } catch (Exception ignore) {
                                // fall back to the system's HTTP agent
                                return System.getProperty("http.agent");
                            }
                        }
                    });
                    // Added after the parameter interceptor, so a custom interceptor sees the
                    // rewritten request.
                    builder.addInterceptor(this::proceed);

                    // The Moshi instance from Data.moshi() decodes JSON bodies such as the
                    // ApiResponse envelopes.
                    service = new Retrofit.Builder()
                            .baseUrl(baseUrl)
                            .addConverterFactory(MoshiConverterFactory.create(Data.moshi()))
                            .client(builder.build())
                            .build()
                            .create(ApiService.class);
                }
            }
        }

        return service;
    }

    public void trackEvent(String trackingUrl) {
        // Fire-and-forget: both callbacks ignore the outcome. The field is null until getService
        // has been called.
        service.downloadUrl(trackingUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) { }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) { }
        });
    }

    public String getWallUrl(String salt) {
        // HttpUrl.get throws IllegalArgumentException when baseUrl is not a valid HTTP or HTTPS
        // URL.
        HttpUrl.Builder builder = HttpUrl.get(baseUrl).newBuilder();
        builder.addPathSegment("wall");
        builder.addQueryParameter("salt", salt);
        builder.addQueryParameter("location", "sdk");

        // For example, this yields baseUrl plus wall?salt=…&location=sdk, followed by the common
        // parameters.
        return buildUrlBuilder(builder).toString();
    }

    private HttpUrl.Builder buildUrlBuilder(HttpUrl.Builder builder) {
        AppInfo info = AppInfo.get(context);
        DeviceInfo deviceInfo = DeviceInfo.get(context);

        // Read once, so the gaid decision and the ad_tracking_enabled value always agree within
        // one URL.
        boolean adTrackingEnabled = advertisingIds.isAdTrackingEnabled();

        // the advertising id is only sent while ad tracking is enabled
        if (adTrackingEnabled) builder.addQueryParameter("gaid", advertisingIds.getAdvertisingId());

        builder.addQueryParameter("ad_tracking_enabled", Boolean.toString(adTrackingEnabled));
        builder.addQueryParameter("seldara_uid", advertisingIds.getUid());
        builder.addQueryParameter("appid", Integer.toString(info.appId));
        builder.addQueryParameter("platform", "Android");
        builder.addQueryParameter("sdk_type", "Android");
        builder.addQueryParameter("osversion", Build.VERSION.RELEASE);
        builder.addQueryParameter("device", Build.MODEL);
        builder.addQueryParameter("devicename", deviceInfo.getDeviceName());
        builder.addQueryParameter("sdk_version", "2.4.0");
        builder.addQueryParameter("pkg_id", deviceInfo.packageName);
        builder.addQueryParameter("pkg_rev", deviceInfo.packageRevision);
        builder.addQueryParameter("app_version", deviceInfo.appVersion);
        builder.addQueryParameter("display_w", Integer.toString(deviceInfo.displayWidth));
        builder.addQueryParameter("display_h", Integer.toString(deviceInfo.displayHeight));
        builder.addQueryParameter("display_d", Float.toString(deviceInfo.displayDensity));
        // This is a three-letter ISO 639-2 code, for example eng for English.
        builder.addQueryParameter("language_code", Locale.getDefault().getISO3Language());
        builder.addQueryParameter("timezone", deviceInfo.getTimezone());
        builder.addQueryParameter("carrier_name", deviceInfo.getCarrierName());
        builder.addQueryParameter("app_session_id", sessionProvider.getSessionId());

        // Copied to a local so that a concurrent setExtraParams cannot swap the map while the loop
        // runs.
        Map<String, String> extras = this.extraParams;
        if (extras != null) {
            for (Map.Entry<String, String> extra : extras.entrySet()) {
                builder.addQueryParameter(extra.getKey(), extra.getValue());
            }
        }

        return builder;
    }

    /**
     * Copied to a local so the null check and the call use the same value.
     */
    private okhttp3.Response proceed(Interceptor.Chain chain) throws IOException {
        Interceptor interceptor = this.interceptor;
        if (interceptor != null) return interceptor.intercept(chain);
        return chain.proceed(chain.request());
    }

    public synchronized void setExtraParams(Map<String, String> params) {
        // The caller's map is copied, so later changes to it do not reach requests; a null map
        // throws NullPointerException.
        extraParams = new HashMap<>(params);
    }

}
