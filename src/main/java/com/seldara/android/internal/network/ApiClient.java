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
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import o.p.g;
import o.p.p;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

import w.a0_2;
import w.b0;
import w.e0;
import w.g0;
import w.h0;
import w.j0;
import w.k0;
import w.z_2;

public final class ApiClient {

    private final String baseUrl;
    private final Context context;
    private final AdvertisingIdentity advertisingIds;
    private final SessionProvider sessionProvider;
    private b0 interceptor;

    /**
     * Volatile so the double-checked creation in getService publishes a fully built service.
     */
    private volatile ApiService service;
    /**
     * Volatile so a map swapped in by setExtraParams is seen by request threads without locking.
     */
    private volatile Map<String, String> extraParams;

    public ApiClient(Context context, SessionProvider sessionProvider, String baseUrl) {
        this.context = context.getApplicationContext();
        this.sessionProvider = sessionProvider;
        this.baseUrl = baseUrl;

        advertisingIds = new AdvertisingIdentity(context);
    }

    /**
     * Created once under this lock. Every later caller gets the same instance.
     */
    public ApiService getService() {
        if (service == null) {
            synchronized (this) {
                if (service == null) {
                    e0.a builder = new e0.a();
                    builder.b(30, TimeUnit.SECONDS);
                    builder.a(new b0() {
                        // The user agent is looked up through this memo rather than on every
                        // request.
                        public final Memoizer<String, Context> userAgentMemo = new Memoizer<>(context -> userAgent(context));

                        @Override
                        public j0 intercept(b0.a chain) throws IOException {
                            g0 request = chain.request();
                            a0_2 url = request.b;

                            // Only requests that pass this baseUrl prefix check get the common
                            // query parameters and the User-Agent. Tracking and download URLs
                            // elsewhere are forwarded unchanged.
                            if (url.j_2.startsWith(baseUrl)) {
                                String method = request.c_3;
                                h0 body = request.e_3;
                                Map tags;
                                if (request.f_2.isEmpty()) {
                                    tags = new LinkedHashMap<>();
                                } else {
                                    tags = g.c0(request.f_2);
                                }
                                z_2.a headers = request.d.f();
                                a0_2 newUrl = buildUrlBuilder(url.g()).b();
                                // The rebuilt request keeps the original method, body and tags,
                                // and only the URL and User-Agent change.
                                String userAgent = userAgentMemo.get(context);
                                // validate the header, then replace any existing User-Agent
                                z_2.b headerChecks = z_2.c_3;
                                headerChecks.a("User-Agent");
                                headerChecks.b(userAgent, "User-Agent");
                                headers.f("User-Agent");
                                headers.c("User-Agent", userAgent);
                                z_2 newHeaders = headers.d();
                                Map immutableTags;
                                if (tags.isEmpty()) {
                                    immutableTags = p.a;
                                } else {
                                    immutableTags = Collections.unmodifiableMap(new LinkedHashMap<>(tags));
                                }
                                request = new g0(newUrl, method, newHeaders, body, immutableTags);
                            }

                            return chain.a(request);
                        }

                        // WebSettings.getDefaultUserAgent can throw, for example when no WebView
                        // is available. The system property is used instead.
                        private static String userAgent(Context context) {
                            try {
                                return WebSettings.getDefaultUserAgent(context);
                            } catch (Exception ignore) {
                                // fall back to the system's HTTP agent
                                return System.getProperty("http.agent");
                            }
                        }
                    });
                    // Added after the parameter interceptor and delegates to the optional
                    // interceptor field at request time.
                    builder.a(this::proceed);

                    service = new Retrofit.Builder()
                            .baseUrl(baseUrl)
                            .addConverterFactory(MoshiConverterFactory.create(Data.moshi()))
                            .client(new e0(builder))
                            .build()
                            .create(ApiService.class);
                }
            }
        }

        return service;
    }

    /**
     * Fire-and-forget: both the response and the failure are ignored. It reads service directly,
     * so getService must have run first.
     */
    public void trackEvent(String trackingUrl) {
        service.downloadUrl(trackingUrl).enqueue(new Callback<k0>() {
            @Override
            public void onResponse(Call<k0> call, Response<k0> response) { }

            @Override
            public void onFailure(Call<k0> call, Throwable t) { }
        });
    }

    /**
     * Built from baseUrl with salt and location, then given the same common parameters as API
     * requests.
     */
    public String getWallUrl(String adId) {
        a0_2.a builder = a0_2.i(baseUrl).g();
        builder.f("wall", 0, 4, false, false);
        builder.g("salt", adId);
        builder.g("location", "sdk");

        return buildUrlBuilder(builder).toString();
    }

    /**
     * Appends the shared device, app and session parameters in a fixed order, with extra
     * parameters last.
     */
    private a0_2.a buildUrlBuilder(a0_2.a builder) {
        AppInfo info = AppInfo.get(context);
        DeviceInfo deviceInfo = DeviceInfo.get(context);

        boolean adTrackingEnabled = advertisingIds.isAdTrackingEnabled();

        // the advertising id is only sent while ad tracking is enabled
        if (adTrackingEnabled) builder.g("gaid", advertisingIds.getAdvertisingId());

        builder.g("ad_tracking_enabled", Boolean.toString(adTrackingEnabled));
        builder.g("seldara_uid", advertisingIds.getUid());
        builder.g("appid", Integer.toString(info.appId));
        builder.g("platform", "Android");
        builder.g("sdk_type", "Android");
        builder.g("osversion", Build.VERSION.RELEASE);
        builder.g("device", Build.MODEL);
        builder.g("devicename", deviceInfo.getDeviceName());
        builder.g("sdk_version", "2.4.0");
        builder.g("pkg_id", deviceInfo.packageName);
        builder.g("pkg_rev", deviceInfo.packageRevision);
        builder.g("app_version", deviceInfo.appVersion);
        builder.g("display_w", Integer.toString(deviceInfo.displayWidth));
        builder.g("display_h", Integer.toString(deviceInfo.displayHeight));
        builder.g("display_d", Float.toString(deviceInfo.displayDensity));
        builder.g("language_code", Locale.getDefault().getISO3Language());
        builder.g("timezone", deviceInfo.getTimezone());
        builder.g("carrier_name", deviceInfo.getCarrierName());
        builder.g("app_session_id", sessionProvider.getSessionId());

        // Read into a local once, so one request uses a single map even if setExtraParams replaces
        // it concurrently.
        Map<String, String> extras = this.extraParams;
        if (extras != null) {
            for (Map.Entry<String, String> extra : extras.entrySet()) {
                builder.g(extra.getKey(), extra.getValue());
            }
        }

        return builder;
    }

    /**
     * Read into a local so the null check and the call use the same value. With none set, the
     * request proceeds unchanged.
     */
    private j0 proceed(b0.a chain) throws IOException {
        b0 interceptor = this.interceptor;
        if (interceptor != null) return interceptor.intercept(chain);
        return chain.a(chain.request());
    }

    /**
     * Copies params, so later changes by the caller do not affect requests. Null params throws.
     */
    public synchronized void setExtraParams(Map<String, String> params) {
        Map<String, String> map = new HashMap<>(params);

        extraParams = map;
    }

}
