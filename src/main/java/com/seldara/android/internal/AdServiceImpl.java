/*
 * Keeps the state of each kind in an AtomicIntegerArray indexed by INTERSTITIAL, REWARDED and
 * OFFER_WALL. setState writes a state at once and posts the change to that kind's callbacks. start
 * builds a new instance and queues initialize, which requests a session; then, for each ad kind,
 * needsAd decides whether refresh and download must fetch and cache a new ad. show starts
 * AdActivity only for a READY kind, and AdActivity reports back through onVideoPlay,
 * onVideoComplete, onAdClick and onClosed, where a closed ad starts a new refresh.
 */
package com.seldara.android.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.seldara.android.internal.cache.NativeAdCache;
import com.seldara.android.internal.cache.WebAdCache;
import com.seldara.android.internal.data.AdItem;
import com.seldara.android.internal.data.AdRequest;
import com.seldara.android.internal.data.NativeAdData;
import com.seldara.android.internal.data.OfferCompletion;
import com.seldara.android.internal.data.SessionData;
import com.seldara.android.internal.data.WebAdData;
import com.seldara.android.internal.network.ApiClient;
import com.seldara.android.internal.network.ApiResponse;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicIntegerArray;

import ads.api.AdCallback;
import ads.api.AdService;
import ads.api.OfferWallCallback;
import ads.api.PlayerMetaData;
import ads.api.SdkError;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The SDK's AdService. InitProvider starts it with the app: it opens a session, then caches a web
 * ad for interstitials and a native video ad for rewarded ads, unless a fresh cached ad is still
 * active at the server. Network and disk work runs on one background thread; callbacks are called
 * on the main thread.
 */
public final class AdServiceImpl extends AdService implements SessionProvider {
    /**
     * These values index states and are the kind extra of AdActivity. initialize loops from
     * INTERSTITIAL to OFFER_WALL, so they must stay 0 to 2 with no gaps.
     */
    static final int INTERSTITIAL = 0;
    static final int REWARDED = 1;
    static final int OFFER_WALL = 2;

    /** The ad service's server, read when the SDK starts; runs and tests point it at this machine. */
    public static String baseUrl = "https://api.seldara.example/v1/";

    private static AdServiceImpl instance;

    final ApiClient apiClient;
    final NativeAdCache nativeAdCache;
    final WebAdCache webAdCache;
    /**
     * A single thread runs initialize, refreshes, reports and wall checks one at a time in the
     * order they are submitted. The daemon flag keeps it from holding the JVM open.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "AdService");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds one STATE_ value for each kind and is read from any thread. Each slot is 0 until
     * initialize's first setState.
     */
    private final AtomicIntegerArray states = new AtomicIntegerArray(3);
    /**
     * Copy-on-write lists let the main thread loop over the callbacks while others register or
     * unregister.
     */
    private final List<AdCallback> callbacks = new CopyOnWriteArrayList<>();
    private final List<OfferWallCallback> offerWallCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Written on the executor and read on both the main thread and the executor.
     */
    private volatile SessionData session;
    /**
     * Holds only the latest failure, and a later success does not reset it.
     */
    private volatile SdkError error;

    private AdServiceImpl(Context context) {
        apiClient = new ApiClient(context, this, baseUrl);
        String appId = Integer.toString(AppInfo.get(context).appId);
        nativeAdCache = new NativeAdCache(context, apiClient, appId);
        webAdCache = new WebAdCache(context, apiClient, appId);
    }

    public static synchronized AdServiceImpl get() {
        if (instance == null) throw new IllegalStateException("The ad service has not started");
        return instance;
    }

    static synchronized void start(Context context) {
        // Shutting down the old executor stops it from taking new work, but tasks already queued
        // still run. Callbacks registered on the old instance stay with it.
        if (instance != null) instance.executor.shutdown();
        instance = new AdServiceImpl(context);
        instance.executor.execute(instance::initialize);
    }

    private void initialize() {
        // Every kind passes through INITIALIZING first, so listeners see the start even when the
        // session request fails.
        for (int kind = INTERSTITIAL; kind <= OFFER_WALL; kind++) setState(kind, STATE_INITIALIZING);
        SessionData data = call(apiClient.getService().getSession());
        // With no session no kind can go on, so all three move to ERROR, and error keeps the
        // reason recorded by call.
        if (data == null) {
            for (int kind = INTERSTITIAL; kind <= OFFER_WALL; kind++) setState(kind, STATE_ERROR);
            return;
        }
        session = data;
        // The wall needs nothing cached, so it is READY as soon as the session enables it.
        setState(OFFER_WALL, data.wallEnabled ? STATE_READY : STATE_DISABLED);
        boolean standard = needsAd(INTERSTITIAL, data.standardEnabled);
        boolean rewarded = needsAd(REWARDED, data.rewardedEnabled);
        // When both kinds need ads, a single request fetches them.
        if (standard || rewarded) refresh(standard, rewarded);
    }

    /** False when the kind is disabled, or when a fresh cached ad is still active at the server. */
    private boolean needsAd(int kind, boolean enabled) {
        if (!enabled) {
            setState(kind, STATE_DISABLED);
            return false;
        }
        setState(kind, STATE_NEEDS_CAMPAIGN_REFRESH);
        Long cachedId = null;
        if (kind == REWARDED) {
            NativeAdData ad = nativeAdCache.getCachedAd();
            if (ad != null && nativeAdCache.isFresh()) cachedId = ad.request.id;
        } else {
            WebAdData ad = webAdCache.getCachedAd();
            if (ad != null && webAdCache.isFresh()) cachedId = ad.request.id;
        }
        // Boolean.TRUE.equals treats a null answer from a failed status check as not active, so a
        // new ad is fetched. For example, a fresh cached rewarded ad that the server confirms
        // leaves REWARDED READY with no download.
        if (cachedId != null && Boolean.TRUE.equals(call(apiClient.getService().checkStatus(cachedId.toString())))) {
            setState(kind, STATE_READY);
            return false;
        }
        return true;
    }

    private void refresh(boolean standard, boolean rewarded) {
        if (standard) setState(INTERSTITIAL, STATE_REFRESHING_CAMPAIGN);
        if (rewarded) setState(REWARDED, STATE_REFRESHING_CAMPAIGN);
        // items is null when the request failed, and download then moves each requested kind to
        // ERROR.
        List<AdItem> items = call(apiClient.getService().getCacheAds(standard, rewarded));
        if (standard) download(INTERSTITIAL, items);
        if (rewarded) download(REWARDED, items);
    }

    private void download(int kind, List<AdItem> items) {
        AdItem item = null;
        if (items != null) {
            for (AdItem each : items) {
                // Takes the first item that carries this kind's payload, ad for rewarded and webAd
                // for interstitial, and ignores later matches.
                if (item == null && (kind == REWARDED ? each.ad : each.webAd) != null) item = each;
            }
        }
        if (item == null) {
            // A null list keeps the error that call recorded, while an answer with no usable item
            // records its own.
            if (items != null) error = SdkError.fromMessage("No ad to cache");
            setState(kind, STATE_ERROR);
            return;
        }
        // Both states are posted one after the other, so listeners hear of both before cacheAd
        // starts its blocking work.
        setState(kind, STATE_NEEDS_DOWNLOAD);
        setState(kind, STATE_DOWNLOADING);
        // cacheAd returns null on failure. It runs on the executor, so later queued tasks wait
        // until it is done.
        boolean cached = kind == REWARDED ? nativeAdCache.cacheAd(item.ad) != null : webAdCache.cacheAd(item.webAd) != null;
        if (!cached) error = SdkError.fromMessage("Could not download the ad");
        setState(kind, cached ? STATE_READY : STATE_ERROR);
    }

    /** The answer's data, or null after keeping the error of a failed request or an error status. */
    private <T> T call(Call<ApiResponse<T>> call) {
        try {
            Response<ApiResponse<T>> response = call.execute();
            ApiResponse<T> body = response.body();
            // Only a body with status "ok" gives data. For example, status "fail" sets error to
            // "The ad service answered fail", and a missing body reports the HTTP code, such as
            // 500.
            if (body != null && "ok".equals(body.status)) return body.data;
            error = SdkError.fromMessage("The ad service answered " + (body != null ? body.status : response.code()));
        } catch (IOException | RuntimeException e) {
            // RuntimeException is caught as well, so a request that fails while reading or parsing
            // also ends as null with error set.
            Logger.logError("Request failed", e);
            error = new SdkError(e.getMessage(), e);
        }
        return null;
    }

    /**
     * The call is queued behind other executor work and its answer is ignored. Only IOException is
     * caught here.
     */
    private void report(Call<Void> call) {
        executor.execute(() -> {
            try {
                call.execute();
            } catch (IOException e) {
                Logger.logError("Could not report an event", e);
            }
        });
    }

    private void setState(int kind, int state) {
        // Getters see the new state at once, but listeners hear of it later on the main thread.
        // Quick changes each post their own event, in order.
        states.set(kind, state);
        mainHandler.post(() -> {
            if (kind == OFFER_WALL) {
                for (OfferWallCallback callback : offerWallCallbacks) callback.onOfferWallStateChanged(state);
            } else {
                for (AdCallback callback : callbacks) {
                    if (kind == INTERSTITIAL) callback.onInterstitialAdStateChanged(state);
                    else callback.onRewardedAdStateChanged(state);
                }
            }
        });
    }

    @Override
    public String getSessionId() {
        // The volatile field is read once, so the null check and the return see the same session.
        SessionData data = session;
        return data != null ? data.sessionId : null;
    }

    /** The player's values go with every later request as extra parameters. */
    @Override
    public void setPlayerMetaData(PlayerMetaData playerMetaData) {
        apiClient.setExtraParams(playerMetaData.values);
    }

    @Override
    public SdkError getError() {
        return error;
    }

    @Override
    public int getInterstitialAdState() {
        return states.get(INTERSTITIAL);
    }

    @Override
    public int getRewardedAdState() {
        return states.get(REWARDED);
    }

    @Override
    public void registerCallback(AdCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void unregisterCallback(AdCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void showInterstitialAd(Context context) {
        show(context, INTERSTITIAL, null);
    }

    @Override
    public void showRewardedAd(Context context) {
        show(context, REWARDED, null);
    }

    @Override
    public void registerOfferWallCallback(OfferWallCallback listener) {
        offerWallCallbacks.add(listener);
    }

    @Override
    public void unregisterOfferWallCallback(OfferWallCallback listener) {
        offerWallCallbacks.remove(listener);
    }

    /** Reports the opening, then shows the wall page of this user's salt. */
    @Override
    public void showOfferWall(Context activity) {
        // A READY wall also means session is set, because initialize sets the wall's state only
        // after storing the session.
        if (!isOfferWallReady()) {
            Logger.logError("The offer wall is not ready");
            return;
        }
        executor.execute(() -> {
            // The wall's URL is built on the executor. The open report is queued behind this task,
            // so the wall can appear before the report is sent.
            String url = apiClient.getWallUrl(session.salt);
            report(apiClient.getService().openWall());
            mainHandler.post(() -> show(activity, OFFER_WALL, url));
        });
    }

    private void show(Context context, int kind, String url) {
        // READY is checked again on the main thread, because the state can change between queueing
        // and showing.
        if (states.get(kind) != STATE_READY) {
            Logger.logError("No ad is ready");
            return;
        }
        Intent intent = new Intent(context, AdActivity.class).putExtra(AdActivity.EXTRA_KIND, kind)
                .putExtra(AdActivity.EXTRA_URL, url);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getOfferWallState() {
        return states.get(OFFER_WALL);
    }

    @Override
    public boolean isOfferWallReady() {
        return getOfferWallState() == STATE_READY;
    }

    void onVideoPlay(AdRequest ad) {
        report(apiClient.getService().reportVideoPlay(ad.id, ad.videoCacheId));
    }

    void onVideoComplete(AdRequest ad) {
        report(apiClient.getService().reportVideoComplete(ad.id, ad.videoCacheId));
        // The reward is given only from here, when the video plays to the end.
        for (AdCallback callback : callbacks) callback.onRewardUser(ad.reward);
    }

    void onAdClick(long adId) {
        report(apiClient.getService().reportClick(adId));
    }

    /**
     * A closed wall is followed by the reward for the offers completed on it. A shown ad is used
     * up, so the next one is cached.
     */
    void onClosed(int kind) {
        if (kind == OFFER_WALL) {
            executor.execute(() -> {
                // The wall is closed only after it was shown, and showing it required a session,
                // so session.salt is set here.
                OfferCompletion.Result result = call(apiClient.getService().checkOfferCompletion(session.salt));
                mainHandler.post(() -> {
                    for (OfferWallCallback callback : offerWallCallbacks) {
                        // Each callback hears of a positive reward first and then of the close. A
                        // failed check or an amount of 0 still reports the close, with no reward.
                        if (result != null && result.amount > 0) callback.onOfferWallReward(result.amount);
                        callback.onOfferWallClosed();
                    }
                });
            });
            return;
        }
        // These callbacks run on the calling thread, which is the main thread when
        // AdActivity.onDestroy calls this method.
        for (AdCallback callback : callbacks) {
            if (kind == INTERSTITIAL) callback.onInterstitialAdClosed();
            else callback.onRewardedAdClosed();
        }
        // The shown ad is used up, so its state drops at once. The refresh fetches only this kind
        // and skips needsAd's freshness check.
        setState(kind, STATE_NEEDS_CAMPAIGN_REFRESH);
        executor.execute(() -> refresh(kind == INTERSTITIAL, kind == REWARDED));
    }
}
