/*
 * Keeps one ad object per placement id, fetches up to three campaigns from the campaigns endpoint,
 * downloads each creative's files into per-hash video or html directories, and exposes the current
 * cached creative as markup or a video file. loadAd checks its preconditions, sets loading and
 * hands a task to AsyncExecutor. That task calls fetchCampaigns, which requests campaigns through
 * getCampaign, stores each creative in the local and global caches of CreativeCache, and then sets
 * loading and loaded. When caching fails, fetchCampaigns arms an hourly repeating alarm for
 * CampaignAlarmReceiver. The readers getHtml, getVideoUri, isRewarded and isVideo all work from
 * cache.getCurrent().
 */
package ly.persona.sdk.campaign;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import ly.persona.sdk.CampaignAlarmReceiver;
import ly.persona.sdk.CampaignPlayableActivity;
import ads.campaign.util.QueryParams;
import ads.sdk.campaign.support.AsyncExecutor;
import ly.persona.sdk.campaign.CampaignResponse.Creative;
import ly.persona.sdk.model.PersonaError;
import ly.persona.sdk.text.StringBuilders;
import ly.persona.sdk.util.FileUtils;

public class CampaignAd extends BaseAd<CampaignAd, Object>
{
    /**
     * Shared registry of ads keyed by placement id, where a null id is stored under the empty
     * string; getInstance is the only method here that adds to it.
     */
    public static final Map<String, CampaignAd> instances = new ConcurrentHashMap<String, CampaignAd>();
    /**
     * Per-ad cache of creatives; getCurrent decides which creative the readers below use, and
     * fetchCampaigns fills it.
     */
    public final CreativeCache cache = new CreativeCache();

    public static CampaignAd getInstance(String placementId)
    {
        if (placementId == null)
        {
            // An ad stored under the empty key can be created but never becomes available, because
            // isAvailable and loadAd both reject an empty placement id.
            placementId = "";
        }
        // The first lookup runs without a lock on the concurrent map; creation is repeated under
        // the class lock so that only one instance is ever stored per id.
        CampaignAd ad = instances.containsKey(placementId) ? instances.get(placementId) : null;
        if (ad == null)
        {
            synchronized (CampaignAd.class)
            {
                CampaignAd existing = instances.containsKey(placementId) ? instances.get(placementId) : null;
                if (existing == null)
                {
                    ad = new CampaignAd();
                    ad.placementId = placementId;
                    // The put happens inside the lock after a second lookup, so two threads asking
                    // for the same new id both get the object that was stored first.
                    instances.put(placementId, ad);
                }
                else
                {
                    ad = existing;
                }
            }
        }
        return ad;
    }

    @Override
    public String getHtml()
    {
        String html = null;
        if (isAvailable())
        {
            Creative creative = this.cache.getCurrent();
            if (creative.isRewardedVideoType())
            {
                File videoDir;
                File indexFile;

                try
                {
                    // The video directory is the video root plus the creative hash, the same
                    // directory where fetchCampaigns has EndCardTask write index.html.
                    videoDir = new File(FileUtils.videoDir(), creative.hash);
                    indexFile = new File(videoDir, "index.html");
                    html = FileUtils.readFile(indexFile);
                    final String impId = creative.impressionId;
                    // If the read fails or the impression id is null, no html is returned, so the
                    // caller shows nothing rather than the raw template.
                    html = html.replaceAll(Pattern.quote("{{impressionId}}"), impId);
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                    html = null;
                }
            }
            else
            {
                {
                    File htmlDir = new File(FileUtils.htmlDir(), creative.hash);
                    File indexFile = new File(htmlDir, "index.html");

                    if (indexFile.exists())
                    {
                        if (indexFile.exists())
                        {
                            Uri uri = Uri.fromFile(indexFile);
                            html = StringBuilders.create("file://").append(uri.getPath()).toString();
                        }
                    }
                    else
                    {
                        // A missing index page yields the empty string rather than null, and that
                        // empty value is still stored in localUrl below.
                        html = "";
                    }

                    // The computed URL is also kept on the creative, so later readers of localUrl
                    // see the same value that was returned here.
                    creative.localUrl = html;
                }
            }
        }
        return html;
    }

    public CampaignAd()
    {
        super();
    }

    @Override
    public boolean isAvailable()
    {
        // All three conditions are read on each call, so an ad stops being available once the
        // cache has no current creative.
        return SdkState.isInitialized() && this.cache.getCurrent() != null && !TextUtils.isEmpty(placementId);
    }

    @Override
    public boolean isReady()
    {
        return isAvailable();
    }

    @Override
    public void setAutoShow(boolean value)
    {
        this.autoShow = value;
        Creative current = this.cache.getCurrent();
        if (value && current != null)
        {
            // Marking the current creative enabled also lifts the block in loadAd that refuses a
            // new load while a cached creative is not yet enabled.
            current.enabled = true;
        }
    }

    @Override
    public void preload()
    {
        // Preload asks for exactly one campaign, and it does nothing while CreativeCache.enabled
        // is false.
        if (CreativeCache.enabled)
        {
            this.loadAd(1);
        }
    }

    public String getImpressionId()
    {
        // Returns null when nothing is cached, which also covers the period before the first
        // successful load.
        return this.cache.getCurrent() != null ? this.cache.getCurrent().impressionId : null;
    }

    public Uri getVideoUri()
    {
        Creative current = this.cache.getCurrent();
        String dir = current != null ? current.hash : null;
        Uri result = null;
        if (isAvailable() && !TextUtils.isEmpty(dir))
        {
            // The path adds the hash twice: for hash abc it becomes videoRoot/abc/abc, a file
            // inside the per-hash directory that fetchCampaigns creates.
            File videoDir = new File(StringBuilders.join(new StringBuilder().append(FileUtils.videoDir()), File.separator, dir), dir);
            videoDir.exists();
            result = Uri.fromFile(videoDir);
        }
        return result;
    }

    public boolean isNotRewarded()
    {
        return !this.isRewarded();
    }

    public boolean isRewarded()
    {
        return this.cache.getCurrent() != null && this.cache.getCurrent().isRewardedVideo();
    }

    public boolean isVideo()
    {
        return this.cache.getCurrent() != null && this.cache.getCurrent().isRewardedVideoType();
    }

    /**
     * Accepts 1 to 3 campaigns. Every precondition failure is reported through notifyError rather
     * than thrown, and the request runs on AsyncExecutor.
     */
    public void loadAd(int numOfCampaigns)
    {
        // Error code 1 is used for every argument and setup failure, code 5 when a load is already
        // running, and code 121 when the current creative is not enabled.
        if (numOfCampaigns < 1 || numOfCampaigns > 3)
        {
            notifyError(new PersonaError(1, "numOfCampaigns should be: 0 < numOfCampaigns <= 3"));
        }
        else if (!SdkState.isInitialized())
        {
            this.notifyError(new PersonaError(1, "You should initialize sdk first."));
        }
        else if (TextUtils.isEmpty(placementId))
        {
            this.notifyError(new PersonaError(1, "placementId should not be empty."));
        }
        else if (this.loading)
        {
            this.notifyError(new PersonaError(5, "This ad is loading now, please wait some while"));
        }
        else
        {
            Creative current = this.cache.getCurrent();
            // A cached creative that has not been enabled, either through setAutoShow(true) or
            // elsewhere, blocks any further load.
            if (current != null && !current.enabled)
            {
                this.notifyError(new PersonaError(121, "Please show an cached ad in order to load more"));
            }
            else
            {
                // Set before the task runs, so a second call made meanwhile is refused.
                this.loading = true;
                // Runs on an executor thread: it checks the network and session token, calls
                // fetchCampaigns synchronously, and then posts the auto-show check to the main
                // thread.
                Runnable loadTask = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            if (SdkContext.isNetworkAvailable(SdkState.appContext))
                            {
                                Handler runner;
                                // A missing session token is treated like an uninitialized SDK,
                                // and loading is cleared so that a later call is not refused as
                                // busy.
                                if (TextUtils.isEmpty(SdkComponents.getInstance().sessionToken))
                                {
                                    CampaignAd.this.loading = false;
                                    CampaignAd.this.notifyError(new PersonaError(1, "You should initialize sdk first."));
                                    return;
                                }
                                runner = new Handler(Looper.getMainLooper());
                                runner.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                    }
                                });
                                // Blocks this worker thread through every retry and download;
                                // fetchCampaigns sets loading and loaded itself, so the task does
                                // not reset them on this path.
                                CampaignAd.fetchCampaigns(CampaignAd.this, numOfCampaigns);
                                runner.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // autoShow and loaded are read on the main thread after
                                        // the fetch has finished, so a setAutoShow call made
                                        // during the download still takes effect.
                                        if (autoShow && loaded)
                                        {
                                            CampaignPlayableActivity.show(SdkState.appContext, CampaignAd.this);
                                        }
                                    }
                                });
                            }
                            else
                            {
                                // Without a network both flags are cleared and error 3 is
                                // reported, with no request made.
                                CampaignAd.this.loading = false;
                                CampaignAd.this.loaded = false;
                                CampaignAd.this.notifyError(new PersonaError(3, "No network"));
                            }
                        }
                        catch (Throwable e)
                        {
                            CampaignAd.this.loading = false;
                            CampaignAd.this.loaded = false;
                            // Any throwable from the task, including one thrown by fetchCampaigns,
                            // becomes error 2 carrying the exception.
                            CampaignAd.this.notifyError(new PersonaError(2, "loadAd", e));
                        }
                    }
                };

                AsyncExecutor.executor.execute(loadTask);
            }
        }
    }

    /**
     * Makes up to three passes. A new request is sent only while the last one returned null, so a
     * non-null response is reused and only its downloads are retried. Success requires every
     * creative in the response to be cached, and the loop stops at the first one that is not.
     */
    public static void fetchCampaigns(CampaignAd ad, int noOfCampaigns)
    {
        ad.loading = true;
        boolean success = false;
        CampaignResponse response = null;

        for (int retry = 3; !success && retry > 0; retry--)
        {
            // For example, if the first request fails and returns null, the second pass requests
            // again; if the first request succeeds but a download fails, the second pass reuses
            // that response.
            if (response == null)
            {
                response = getCampaign(ad.placementId, ad.cache, noOfCampaigns);
            }

            // A response with no campaigns leaves success false, so the remaining passes change
            // nothing and the alarm is armed at the end.
            if (response != null && FileUtils.hasEntries(response.campaigns))
            {
                ad.log("Got Campaign entity");
                for (int i = 0, total = response.campaigns.size(); i < total; i++)
                {
                    Creative crt = response.campaigns.valueAt(i);

                    boolean isVideo = crt.isRewardedVideoType();
                    boolean cached = false;
                    ad.log(isVideo ? "Try to cache campaign video" : "Try to cache campaign playable html");

                    // crt.hash comes from the server, so it must resolve inside both the video and
                    // html roots; otherwise a value such as "../x" could write files outside them.
                    boolean hasRequiredFields = !TextUtils.isEmpty(crt.type) && !TextUtils.isEmpty(crt.impressionId) && !TextUtils.isEmpty(crt.hash)
                            && isInside(new File(String.valueOf(FileUtils.videoDir())), crt.hash)
                            && isInside(new File(String.valueOf(FileUtils.htmlDir())), crt.hash);
                    // A creative without a type, impression id or hash, or with a hash that
                    // escapes either root, keeps cached false, which ends the pass.
                    if (hasRequiredFields)
                    {
                        // The local cache is checked first, then the global cache shared by all
                        // placements; a global hit is copied into the local cache without
                        // downloading anything.
                        cached = ad.cache.containsLocal(crt);
                        // if got no files in current cache check the global cache
                        // if global cache contains it - no need to download files
                        if (!cached)
                        {
                            cached = ad.cache.containsGlobal(crt);
                            // if no - we should download
                            if (cached)
                            {
                                ad.cache.addToLocalCache(crt);
                            }
                            else
                            {
                                // A type that is neither rewardedVideo nor playable matches no
                                // case, so cached stays false.
                                switch (crt.type)
                                {
                                    case "rewardedVideo":
                                        try
                                        {
                                            File videoDir = new File(FileUtils.videoDir(), crt.hash);

                                            if (!videoDir.exists())
                                            {
                                                videoDir.mkdirs();
                                            }
                                            // Video files are fetched only when the creative has
                                            // end cards; without them cached stays false and the
                                            // creative counts as failed.
                                            if (FileUtils.isNotEmpty(crt.endCards))
                                            {
                                                // The set starts with true and each task adds true
                                                // or false, so its size stays 1 unless some task
                                                // reports false; video true with end card false
                                                // gives {true, false}, size 2, not cached. A task
                                                // that adds nothing does not count as a failure.
                                                CopyOnWriteArraySet<Boolean> results = new CopyOnWriteArraySet<Boolean>();
                                                results.add(true);
                                                ExecutorService tp = Executors.newFixedThreadPool(3);
                                                tp.execute(new VideoFileTask(crt, videoDir, results));
                                                tp.execute(new EndCardTask(crt, videoDir, results));
                                                tp.shutdown();
                                                // shutdown followed by an effectively unbounded wait
                                                // blocks this thread until both downloads have
                                                // finished.
                                                tp.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
                                                cached = results.size() == 1;
                                            }
                                        }
                                        catch (Throwable throwable)
                                        {
                                            SdkComponents.getInstance().handler.logError(throwable, "Download video is failed");
                                        }
                                        break;
                                    case "playable":
                                        // Without a zip URL the playable is built from its
                                        // individual asset URLs plus the page fetched from
                                        // crt.tag.
                                        if (TextUtils.isEmpty(crt.zippedUrl))
                                        {
                                            try
                                            {
                                                String url = crt.tag;
                                                if (!TextUtils.isEmpty(url))
                                                {
                                                    File htmlDir = new File(FileUtils.htmlDir(), crt.hash);
                                                    if (!htmlDir.exists())
                                                    {
                                                        htmlDir.mkdirs();
                                                    }
                                                    List<String> assetUrls = crt.playableAssetsUrls;
                                                    // When the asset list is empty nothing is downloaded
                                                    // and cached stays false, even though the directory
                                                    // was created.
                                                    if (FileUtils.isNotEmpty(assetUrls))
                                                    {
                                                        CopyOnWriteArraySet<Boolean> results = new CopyOnWriteArraySet<Boolean>();
                                                        results.add(true);
                                                        ExecutorService tp = Executors.newFixedThreadPool(3);
                                                        for (String assetUrl : assetUrls)
                                                        {
                                                            tp.execute(new AssetDownloadTask(assetUrl, htmlDir, crt, results));
                                                        }
                                                        tp.execute(new PlayableHtmlTask(url, crt, htmlDir, results));
                                                        tp.shutdown();
                                                        tp.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
                                                        cached = results.size() == 1;
                                                    }
                                                }

                                            }
                                            catch (Throwable throwable)
                                            {
                                                SdkComponents.getInstance().handler.logError(throwable, "Download playable files are failed");
                                            }

                                        }
                                        else
                                        {
                                            try
                                            {
                                                String url = crt.tag;
                                                if (!TextUtils.isEmpty(url))
                                                {
                                                    File htmlDir = new File(FileUtils.htmlDir(), crt.hash);
                                                    if (!htmlDir.exists())
                                                    {
                                                        htmlDir.mkdirs();
                                                    }
                                                    if (!TextUtils.isEmpty(crt.zippedUrl))
                                                    {
                                                        CopyOnWriteArraySet<Boolean> results = new CopyOnWriteArraySet<Boolean>();
                                                        results.add(true);
                                                        ExecutorService tp = Executors.newFixedThreadPool(3);
                                                        // With a zip URL the zip download and the page
                                                        // download run side by side and share one results
                                                        // set, read the same way as above.
                                                        tp.execute(new PlayableZipTask(crt, htmlDir, results));
                                                        tp.execute(new PlayableHtmlTask(url, crt, htmlDir, results));
                                                        tp.shutdown();
                                                        tp.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
                                                        cached = results.size() == 1;
                                                    }

                                                }

                                            }
                                            catch (Throwable throwable)
                                            {
                                                SdkComponents.getInstance().handler.logError(throwable, "Download playable files are failed");
                                            }

                                        }
                                        break;
                                }
                                if (cached)
                                {
                                    // A newly cached creative goes into the global cache under
                                    // getHashKey, unless some entry already matches it, and then
                                    // into this ad's local cache.
                                    if (!ad.cache.containsGlobal(crt))
                                    {
                                        CreativeCache.GLOBAL_CACHE.put(crt.getHashKey(), crt);
                                        Logger.info("CAMPAIGNS", "added Entry to global cache: " + crt.getHashKey());
                                    }
                                    // if files are cached - add it to global + current caches
                                    ad.cache.addToLocalCache(crt);
                                }
                            }
                        }
                    }

                    // success holds only the result of the latest creative, but because of the
                    // break below it is true after the loop only if every creative was cached.
                    success = cached;

                    if (!success)
                    {
                        break;
                    }
                }
            }
        }

        ad.loading = false;
        // loaded reflects only the result of this fetch, so a failed fetch clears it even if
        // earlier creatives are still cached.
        ad.loaded = success;
        ad.log(ad.loaded ? "Campaign caching is finished" : "Campaign caching failed");

        boolean failed = !success;
        // Locking on the receiver class together with the alarmActive flag ensures that at most
        // one repeating alarm is armed, no matter how many ads fail at the same time.
        synchronized (CampaignAlarmReceiver.class)
        {
            Logger.info("CampaignAlarmReceiver", "start(): " + failed);
            if (failed)
            {
                try
                {
                    // The alarm is armed only while caching is enabled and no alarm is already
                    // marked active; the flag is set before the AlarmManager call.
                    if (CreativeCache.enabled && !CampaignAlarmReceiver.alarmActive)
                    {
                        Context appContext = SdkState.appContext.getApplicationContext();
                        long now = System.currentTimeMillis();
                        CampaignAlarmReceiver.alarmActive = true;
                        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
                        Intent intent = new Intent(appContext, CampaignAlarmReceiver.class);
                        intent.setAction("CAMPAIGN_ALARM_ACTION");
                        // The alarm fires immediately and then every hour. Request code 9 reuses a
                        // single PendingIntent (immutable, as Android 12 requires).
                        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, now, AlarmManager.INTERVAL_HOUR,
                                PendingIntent.getBroadcast(appContext, 9, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                        Logger.info("CampaignAlarmReceiver", "timerStarted");
                    }
                }
                catch (Throwable throwable)
                {
                    // Clearing the flag after an error lets the next failed fetch try to arm the
                    // alarm again.
                    CampaignAlarmReceiver.alarmActive = false;
                    SdkComponents.getInstance().handler.logError(throwable, "Can't start CampaignAlarmReceiver");
                }
            }
        }
    }

    /**
     * Resolves both paths with getCanonicalPath, which removes dot segments and follows links, and
     * accepts the base itself or anything under it. For base /d/video, child ../x resolves to /d/x
     * and is rejected; appending the separator also stops /d/video2 from matching /d/video.
     */
    private static boolean isInside(File baseDir, String child)
    {
        try
        {
            String base = baseDir.getCanonicalPath();
            String path = new File(baseDir, child).getCanonicalPath();
            return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        }
        catch (IOException e)
        {
            // A path that cannot be resolved is treated as outside.
            return false;
        }
    }

    /**
     * Builds a GET for /campaigns on the production base URL with the connection type, placement
     * id, requested count, and one cachedCampaignIds entry for each campaign id already held
     * locally. It returns null when any step throws.
     */
    private static CampaignResponse getCampaign(String placementId, CreativeCache cache, int noOfCampaigns)
    {
        SdkContext context = SdkComponents.getInstance().handler;
        List<String> keys = new ArrayList<String>();
        // Only ids from this ad's local cache are sent, not from the global cache; null creatives
        // and empty ids are skipped.
        for (int i = 0; i < cache.localCache.size(); i++)
        {
            Creative cachedCreative = cache.localCache.valueAt(i);
            if (cachedCreative != null && !TextUtils.isEmpty(cachedCreative.campaignId))
            {
                keys.add(cachedCreative.campaignId);
            }
        }
        CampaignResponse response = null;
        try
        {
            String connectionType = FileUtils.connectionType();
            RestRequest req = new RestRequest("GET", "/campaigns");
            {
                req.baseUrl = Environment.PROD.url;
            }
            req.buildHeaders(context.apiKey);
            req.tag = "CAMPAIGNS";
            QueryParams p = new QueryParams();
            if (!TextUtils.isEmpty(connectionType))
            {
                p.entries.add(p.new QueryParam("connectionType", connectionType));
            }
            if (!TextUtils.isEmpty(placementId))
            {
                p.entries.add(p.new QueryParam("placementId", placementId));
            }
            p.entries.add(p.new QueryParam("numOfCampaigns", String.valueOf(noOfCampaigns)));
            if (FileUtils.isNotEmpty(keys))
            {
                for (String key : keys)
                {
                    if (!TextUtils.isEmpty(key))
                    {
                        p.entries.add(p.new QueryParam("cachedCampaignIds", key));
                    }
                }
            }
            req.urlParams = p;
            // The raw response is passed to CampaignResponse.parse, and any failure there is
            // logged and yields null, which lets fetchCampaigns send the request again.
            response = CampaignResponse.parse(context.getHttpClient().execute(req));
            context.handleResponse(response, req);
        }
        catch (Throwable throwable)
        {
            context.logError(throwable, "Request of get campaign failed");
        }

        return response;
    }
}
