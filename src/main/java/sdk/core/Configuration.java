/*
 * Holds the shared setup of the SDK: a placeholder built by the no-argument constructor, and a
 * full setup built from an app id and a Context. On a supported device the full constructor first
 * runs several one-time migrations of preferences, files and cookies. Each migration is guarded by
 * its own flag in the "migration" preferences. It then builds the Messages, the Store, the
 * factory, the registry and two adapter lists. On either device path it resets appState to DEFAULT
 * and loads the persisted generated user id, or creates one, into new AppStateSettings.
 */
package sdk.core;

import static android.os.Build.VERSION_CODES.LOLLIPOP;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import sdk.common.utils.StringUtils;
import sdk.core.SdkCore.Messages;
import app.params.ParamBag;
import sdk.core.reporting.cache.CacheSerializer;
import app.request.modifier.ModifierRegistry;
import sdk.core.request.modifier.adapters.AdapterFactory;
import sdk.core.request.modifier.adapters.BaseAdapter;
import sdk.core.request.modifier.adapters.CacheValidator;
import sdk.core.request.modifier.adapters.ConfigAdapter;
import sdk.core.request.modifier.adapters.NetworkAdapter;
import sdk.core.request.modifier.adapters.RewardAdapter;
import sdk.core.request.modifier.adapters.VideoAdapter;
import sdk.core.state.AppState;
import sdk.core.state.AppState.AppStateSettings;
import app.network.operations.Store;
import sdk.core.util.Devices;
import sdk.core.util.Logger;
import app.network.utils.RemoteConfig;
import sdk.core.util.SyncLock;
import sdk.core.util.cookie.CookieStore;

public final class Configuration {

    /**
     * Bound to the main looper, so a Runnable posted from any thread runs on the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * SdkCore.getConfig returns this while no SdkCore instance exists, so its store, devices and
     * lists are null.
     */
    public static Configuration defaultInstance = new Configuration();
    public final Store store;
    public List<Object> listeners;
    public List<CacheValidator<ParamBag>> adapters;
    public final Messages messages;
    public final Devices devices;
    public AppState appState;
    public AppStateSettings appSettings;
    public ModifierRegistry mediator;
    public AdapterFactory adapterFactory;
    public RemoteConfig remoteConfig;

    /**
     * Default instance, used while the SDK has not been started
     *
     */
    public Configuration() {
        // Shares the static Messages.instance instead of building its own map.
        messages = Messages.instance;
        devices =null;
        store = null;
        listeners = null;
        adapters = null;
        // DEFAULT marks the state as not yet initialized. isAppStateSet compares against this
        // object.
        appState=AppState.DEFAULT;
    }

    /**
     * Runs r at once when already on the main thread, else posts it to the main handler.
     */
    public static void runOnMainThread(final Runnable r) {
        // Running directly on the main thread means the Runnable has finished before this method
        // returns; from any other thread it only runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
            return;
        }
        mainHandler.post(r);
    }

    /**
     * Compares by reference, so this turns true only once another AppState object is assigned, as
     * SdkCore.initialize does.
     */
    public boolean isAppStateSet() {
        return appState != AppState.DEFAULT;
    }

    public Configuration(final String appId,final Context context) {
        // An unsupported device skips all migrations and adapter setup. Its store and lists stay
        // null, and it shares the static Messages.
        if (Devices.isSupportedDevice()) {
            // Below Lollipop, CookieSyncManager has to be created before CookieManager is used
            // during the cookie migration.
            if (!StringUtils.isApiLevelAtLeast(LOLLIPOP)) {
                CookieSyncManager.createInstance(context);
            }

            // Each migration sets its flag only after its block has run, so a later construction
            // skips it, even if parts of it failed.
            final SharedPreferences migrations = context.getSharedPreferences("migration", Context.MODE_PRIVATE);

            if (!migrations.getBoolean("successfulMigration", false)) {
                // Each call moves an old preferences file to its new name. Two of the old files
                // map onto the same new name.
                StringUtils.migratePrefs(context, "ConfigurationRequester", "MediationConfigurationNetworkOperation");
                StringUtils.migratePrefs(context, "SPStatistics", "FyberStatistics");
                StringUtils.migratePrefs(context, "SponsorPayPublisherState", "FyberPreferences");
                StringUtils.migratePrefs(context, "SponsorPayCookiePrefsFile", "FyberCookiePrefsFile");
                StringUtils.migratePrefs(context, "SponsorPayAdvertiserState", "FyberPreferences");

                final File newCacheStorage = new File(context.getFilesDir(), "FyberCacheStorage");
                final File oldCacheStorage = new File(context.getFilesDir(), "SPCacheStorage");
                if (oldCacheStorage.exists()) {
                    // A failed rename is silent and leaves the old file in place. The migration
                    // flag is still set below.
                    if (oldCacheStorage.renameTo(newCacheStorage)) {
                        Logger.info("FyberPersistence", "File:" + oldCacheStorage.getName() + " has been successfully renamed.");
                    }
                }

                Logger.debug("FyberPersistence", "Checking previous cache directory");
                final String sdCardState = Environment.getExternalStorageState();
                final boolean isExternalStorageWriteable = Environment.MEDIA_MOUNTED.equals(sdCardState);

                final boolean isExternalWritePermissionGranted = android.content.pm.PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

                // The external cache is cleaned only when external storage is mounted and the
                // write permission is granted. Otherwise the internal cache is cleaned.
                if (isExternalStorageWriteable && isExternalWritePermissionGranted) {
                    Logger.debug("FyberPersistence", "External write storage permission granted");
                    // The path is the external root, then VideoCache, then this package name's
                    // hashCode. That int can be negative.
                    final File baseCacheDirectory = new File(Environment.getExternalStorageDirectory(), "VideoCache" + File.separator + context.getPackageName().hashCode());

                    if (baseCacheDirectory.exists()) {
                        Logger.debug("FyberPersistence", "Application cache directory exists, deleting...");
                        StringUtils.deleteRecursively(baseCacheDirectory);
                        // File.delete only removes an empty directory, so the contents are cleared
                        // first.
                        baseCacheDirectory.delete();
                    }

                    // The shared VideoCache parent is removed only when no entry remains in it.
                    // listFiles gives null when the parent is missing, and then nothing is
                    // deleted.
                    final File[] files = baseCacheDirectory.getParentFile().listFiles();
                    if (files != null && files.length == 0) {
                        Logger.debug("FyberPersistence", "Cache directory empty, deleting...");
                        baseCacheDirectory.getParentFile().delete();
                    }
                } else {
                    // This is the same cleanup for the VideoCache folder under the app's internal
                    // files directory.
                    final File videoCacheDir = new File(context.getFilesDir(), "VideoCache");
                    if (videoCacheDir.exists()) {
                        Logger.debug("FyberPersistence", "Internal cache directory exists, deleting...");
                        StringUtils.deleteRecursively(videoCacheDir);
                        videoCacheDir.delete();
                    }
                }

                // apply writes the flag asynchronously.
                migrations.edit().putBoolean("successfulMigration", true).apply();
            }

            // Copies cookies kept by CookieStore into the WebView CookieManager, then drops the
            // old cookie preferences.
            if (!migrations.getBoolean("cookiesMigrated", false)) {
                final CookieStore store = new CookieStore(context);
                final Map<URI, List<HttpCookie>> oldCookies = store.cookies;

                // The cookie string is read once before the loop. A stored cookie is skipped when
                // its "name=" already appears in it. When the string is null, every cookie is
                // copied.
                final String cookieString = CookieManager.getInstance().getCookie("fyber.com");
                for (final Map.Entry<URI, List<HttpCookie>> entry : oldCookies.entrySet()) {
                    final URI uri = entry.getKey();

                    for (final HttpCookie cookie : entry.getValue()) {

                        final boolean cookieExists = cookieString != null
                                && cookieString.contains(cookie.getName() + "=");
                        if (!cookieExists) {
                            CookieManager.getInstance().setCookie(uri.toString(), cookie.toString());
                        }
                    }
                }

                // The old cookie file is cleared whatever was copied, so it is not read again.
                context.getSharedPreferences("FyberCookiePrefsFile", Context.MODE_PRIVATE).edit().clear().apply();
                migrations.edit().putBoolean("cookiesMigrated", true).apply();
            }

            // Converts the old serialized cache file into one serialized string in preferences,
            // then deletes the file.
            if (!migrations.getBoolean("protocolMigration", false)) {
                final File oldCacheFile = new File(context.getFilesDir().getAbsolutePath(), "FyberCacheStorage");
                try {
                    if (oldCacheFile.exists()) {
                        final FileInputStream fis = new FileInputStream(oldCacheFile);
                        final ObjectInputStream ois = new ObjectInputStream(fis);
                        try {
                            final HashMap<String, String> oldInformation = (HashMap<String, String>) ois.readObject();
                            final SharedPreferences prefs = context.getSharedPreferences("FyberCacheStorage", Context.MODE_PRIVATE);

                            // Only the map's values are kept; its keys are dropped.
                            prefs.edit().putString("FyberCacheStorage", CacheSerializer.serialize(oldInformation.values())).apply();
                        } catch (IOException | ClassNotFoundException e) {
                            Logger.debug("FyberPersistence", "There was an exception migrating the old cache information - " + e.getMessage());
                        }
                        ois.close();
                        fis.close();
                        // The inner catch falls through, so the file is deleted even when reading
                        // it failed.
                        Logger.debug("FyberPersistence", "Removing old cache file info - " + (oldCacheFile.delete() ? "successful" : "unsuccessful"));
                    }
                } catch (IOException e) {
                    Logger.debug("FyberPersistence", "There was an exception migrating the old cache information - " + e.getMessage());
                }
                migrations.edit().putBoolean("protocolMigration", true).apply();
            }

            // The Store built here is what SdkCore.initialize uses to submit InitTask and
            // ReportTask.
            messages=new Messages();
            store=new Store();

            final AdapterFactory.Builder builder = new AdapterFactory.Builder();
            adapterFactory =new AdapterFactory(builder, (byte) 0);
            // The registry receives this configuration while it is still being constructed.
            mediator=new ModifierRegistry(context,this);
            final ConfigAdapter config = new ConfigAdapter();
            final BaseAdapter basicInfo = new BaseAdapter();
            final VideoAdapter video = new VideoAdapter();
            final RewardAdapter reward = new RewardAdapter();
            final NetworkAdapter network = new NetworkAdapter();

            // basicInfo, video and reward are the same objects in both lists. Only listeners holds
            // network, and only adapters holds config.
            this.listeners = new ArrayList<Object>();
            this.adapters = new ArrayList<CacheValidator<ParamBag>>();
            listeners.add(basicInfo);
            listeners.add(video);
            listeners.add(reward);
            listeners.add(network);

            adapters.add(config);
            adapters.add(basicInfo);
            adapters.add(video);
            adapters.add(reward);
        } else {
            Log.i("Configurations", "Only devices running Android API level 14 and above are supported");
            messages=Messages.instance;
            store=null;
            listeners=null;
            adapters=null;
        }

        // Both device paths leave the state at DEFAULT until SdkCore.initialize replaces it.
        appState=AppState.DEFAULT;
        final AppStateSettings settings=new AppState.AppStateSettings(appId);

        final String userId;
        // Locking on SyncLock.class keeps two constructions from each generating and storing a
        // different id, provided other readers use the same lock.
        synchronized (SyncLock.class) {
            final SharedPreferences prefs = context.getSharedPreferences("FyberPreferences", Context.MODE_PRIVATE);
            userId = prefs.getString("STATE_GENERATED_USERID_KEY", null);

            if (userId == null) {
                // A random UUID is hashed with SHA-1. If sha1 returns null or "nosha1", the raw
                // UUID string is stored instead.
                String generatedUserId = UUID.randomUUID().toString();
                final String sha1UserId = StringUtils.sha1(generatedUserId);
                if (sha1UserId != null && !sha1UserId.equals("nosha1")) {
                    generatedUserId = sha1UserId;
                }

                final SharedPreferences.Editor editor = prefs.edit();
                editor.putString("STATE_GENERATED_USERID_KEY", generatedUserId);
                // commit writes synchronously, so the id is stored before the lock is released.
                editor.commit();
                settings.userId = generatedUserId;
            }else {
                settings.userId = userId;
            }
        }
        appSettings=settings;
        // Assigned last on both paths, because the final field gets no earlier value in either
        // branch.
        devices = Devices.forContext(context);
    }


}
