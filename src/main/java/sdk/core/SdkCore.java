package sdk.core;

import android.app.Activity;
import android.content.Context;

import com.fyber.annotations.SDKFeatures;
import com.fyber.exceptions.IdException;
import com.fyber.mediation.annotations.MediationAPI;

import java.lang.ref.WeakReference;
import java.util.EnumMap;
import java.util.Locale;
import java.util.concurrent.Future;

import sdk.common.utils.StringUtils;
import app.install.impl.DefaultInstallReporter;
import sdk.core.reporting.ReportTask;
import sdk.core.reporting.Reporter;
import sdk.core.state.AppState;
import sdk.core.state.AppState.AppStateSettings;
import sdk.core.util.Devices;

@SDKFeatures("banners")
@MediationAPI(5)
public class SdkCore {

    public static final String version = String.format(Locale.ENGLISH, "%s", "8.22.0");
    public static volatile SdkCore instance;
    public final Context appContext;

    public boolean started = false;
    public final WeakReference<Activity> activityRef;
    public Configuration configuration;
    public Future<Boolean> initFuture;

    public SdkCore(final String appId, final Activity activity) {
        // The configuration is built before appContext is assigned, and it is given the
        // application context, so it does not hold the activity.
        configuration = new Configuration(appId, activity.getApplicationContext());
        appContext = activity.getApplicationContext();
        // Only a weak reference to the activity is kept, so the SDK does not stop it from being
        // collected. InitTask later sees null if the activity is gone.
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Falls back to the shared default configuration until start() has created the instance, so
     * callers always get a non-null configuration.
     */
    public static Configuration getConfig() {
        final Configuration configuration ;
        if(SdkCore.instance != null) {
            configuration = instance.configuration;
        }else{
            configuration = Configuration.defaultInstance;
        }

        return configuration;
    }


    /**
     * Method to start the SDK, in the onCreate of your application.
     * The first call creates the single instance; later calls only update the app id
     * as long as the SDK has not been initialized.
     *
     * @param appId    your application id. It must not be null, nor the empty string.
     * @param activity activity that called this method
     * @return {@link SdkCore} instance
     * @throws IllegalArgumentException       if appId passed is null or empty, or is an
     *                                        advertiser app id
     */
    public static SdkCore start(final String appId, final Activity activity) throws IllegalArgumentException {
        // The advertiser check runs only when no instance exists yet. Once an instance exists, a
        // later call with a non-empty id skips it and writes the normalized id straight into the
        // settings.
        if (SdkCore.instance == null) {
            if (StringUtils.isEmpty(appId)) {
                throw new IllegalArgumentException("App id cannot be null nor empty.");
            }
            if (AppState.isAdvertiser(appId)) {
                throw new IllegalArgumentException("Advertisers cannot start the sdk");
            }

            // Double-checked creation: two threads can both pass the outer null test, so the test
            // is repeated under the class lock and only one instance is built.
            synchronized (SdkCore.class) {
                if (SdkCore.instance == null) {
                    SdkCore.instance = new SdkCore(appId, activity);
                }
            }
        } else if (!SdkCore.instance.started) {
                if (StringUtils.isEmpty(appId)) throw new IllegalArgumentException("App id cannot be null nor empty.");
                instance.configuration.appSettings.appId = StringUtils.normalizeAppId(appId);
            }
        // Every call returns the one shared instance, even when a different activity was passed;
        // the activity from the first call is the one kept.
        return instance;
    }

    /**
     * This method initializes the SDK Core: it reports the app start, submits the
     * initialization task and starts the reporter. It only runs once, on supported devices.
     *
     * @return the {@link Messages} of the current configuration
     */
    public Messages initialize() {
        // Runs at most once per instance. On an unsupported device it returns the messages without
        // setting started, so the app id can still be changed through start().
        if (started || !Devices.isSupportedDevice()) {
            return configuration.messages;
        }
        final AppStateSettings settings = configuration.appSettings;
        final AppState state = new AppState(settings, (byte) 0);
        // started is set before any reporting or task submission, so a failure further down still
        // leaves the SDK marked as started and initialize() will not run again.
        started = true;
        // The state is published on the configuration before InitTask is submitted, because the
        // task reads appState.token through getConfig().
        configuration.appState=state;
        try {
            final String appId = state.appId;
            // The id is checked again because start() skips the advertiser check once an
            // instance exists. An advertiser id is only caught here.
            if (AppState.isAdvertiser(appId)) {
                throw new IdException("Advertiser AppID cannot be used to report an appstart");
            }
            final DefaultInstallReporter appstartReporter = new DefaultInstallReporter(appId);
            appstartReporter.report(appContext);
        } catch (IdException e) {
            // the app start is simply not reported
        }

        // May be null if the activity has been collected since start(). InitTask handles null by
        // skipping adapter start.
        final Activity activity = activityRef.get();

        // The future is kept so callers can wait for the init result. It completes with FALSE when
        // no activity is available or the fetch fails.
        initFuture = getConfig().store.submit(new InitTask(this, activity));

        getConfig().store.execute(new ReportTask(Reporter.instance, appContext.getApplicationContext()));

        return configuration.messages;
    }

    /**
     * Default texts for the SDK's user-facing and tester messages, keyed by MessageKey. Some
     * values are format patterns that take arguments.
     */
    public static class Messages {
        public enum MessageKey {
            /**
             * Message for the title of the error dialog.
             */
            ERROR_DIALOG_TITLE,

            /**
             * Message for the generic error dialog.
             */
            DISMISS_ERROR_DIALOG,
            GENERIC_ERROR,

            /**
             * Message for the generic error when loading the offer wall/movie offers.
             */
            ERROR_LOADING_OFFERWALL,

            /**
             * Message for the specific error when loading the offer wall/movie offers because of a
             * lack of Internet connection.
             */
            ERROR_LOADING_OFFERWALL_NO_INTERNET_CONNECTION,

            /**
             * Message for the loading interstitial indeterminate progress bar.
             */
            LOADING_INTERSTITIAL,

            /**
             * Message for the loading offer wall/movie offers indeterminate progress bar.
             */
            LOADING_OFFERWALL,

            /**
             * Message for the error when there is app install offers but no available play store
             */
            ERROR_PLAY_STORE_UNAVAILABLE,

            RV_REWARD_NOTIFICATION,
            /**
             * Message for User Notification when VCS Coins are credited to the user
             */
            VCS_COINS_NOTIFICATION,

            /**
             * Message for default VCS currency name when not set in the dashboard
             */
            VCS_DEFAULT_CURRENCY,
            RV_ERROR_DIALOG_TITLE,
            RV_ERROR_DIALOG_MESSAGE_DEFAULT,
            RV_ERROR_DIALOG_MESSAGE_OFFLINE,
            RV_ERROR_DIALOG_BUTTON_TITLE_DISMISS,
            RV_FORFEIT_DIALOG_TITLE,
            RV_CLICKTHROUGH_HINT,
            RV_ALERT_DIALOG_EXIT_VIDEO_TEXT,
            RV_ALERT_DIALOG_CLOSE_VIDEO_TEXT,
            RV_ALERT_DIALOG_RESUME_VIDEO_TEXT,
            RV_ALERT_DIALOG_TITLE,
            RV_ALERT_DIALOG_MESSAGE,
            RV_LOADING_MESSAGE,
            RV_REDIRECT_DIALOG_TITLE,
            RV_REDIRECT_DIALOG_MESSAGE_MARKET,
            RV_REDIRECT_DIALOG_MESSAGE_DEFAULT,
            RV_REDIRECT_ERROR,
            INT_VIDEO_DIALOG_CLOSE,

            /**
             * The SDK was used without being started.
             */
            SDK_NOT_STARTED,

            /**
             * Message header for Annotation processor problems
             */
            ANNOTATIONS_PROBLEM,

            /**
             * Message body for Annotation processor problems
             */
            ANNOTATIONS_PROBLEM_DESCRIPTION,

            /**
             * The SDK was started without a token
             */
            TOKEN_MISSING,

            /**
             * No bundles integrated
             */
            NO_BUNDLES,

            /**
             * Version of the Test Suite
             */
            TEST_SUITE_VERSION,

            /**
             * Version of the SDK
             */
            SDK_VERSION,

            STARTED_BUNDLES_TITLE,
            STARTED_BUNDLES_MESSAGE,
            BUNDLES_NOT_STARTED_TITLE,
            BUNDLES_NOT_STARTED_MESSAGE,
            MISSING_BUNDLES_TITLE,
            MISSING_BUNDLES_MESSAGE
        }

        /**
         * Shared copy used by the default configuration and on unsupported devices. A
         * supported-device configuration builds its own Messages.
         */
        public static Messages instance = new Messages();

        public EnumMap<MessageKey, String> messages ;

        public Messages()
        {
            messages = new EnumMap<MessageKey, String>(MessageKey.class);

            messages.put(MessageKey.ERROR_DIALOG_TITLE, "Error");
            // Generic error messages
            messages.put(MessageKey.DISMISS_ERROR_DIALOG, "Dismiss");
            messages.put(MessageKey.GENERIC_ERROR, "An error happened when performing this operation");

            // Offer-wall messages
            messages.put(MessageKey.ERROR_LOADING_OFFERWALL, "An error happened when loading the offer wall");
            messages.put(MessageKey.ERROR_LOADING_OFFERWALL_NO_INTERNET_CONNECTION, "An error happened when loading the offer wall (no internet connection)");
            messages.put(MessageKey.LOADING_INTERSTITIAL, "Loading...");
            messages.put(MessageKey.LOADING_OFFERWALL, "Loading...");
            messages.put(MessageKey.ERROR_PLAY_STORE_UNAVAILABLE, "You don't have the " + "Google Play Store" + " application on your device to complete" + " " + "App Install" + " offers.");

            messages.put(MessageKey.RV_REWARD_NOTIFICATION, "Thanks! Your reward will be paid out shortly");
            // Format pattern: the amount is printed with no decimals, then the currency name. For
            // example 12.6 and "coins" give "Congratulations! You've earned 13 coins!".
            messages.put(MessageKey.VCS_COINS_NOTIFICATION, "Congratulations! You've earned %.0f %s!");
            messages.put(MessageKey.VCS_DEFAULT_CURRENCY, "coins");
            messages.put(MessageKey.RV_ERROR_DIALOG_TITLE, "Error");
            messages.put(MessageKey.RV_ERROR_DIALOG_MESSAGE_DEFAULT, "We're sorry, something went wrong. Please try again.");
            messages.put(MessageKey.RV_ERROR_DIALOG_MESSAGE_OFFLINE, "Your Internet connection has been lost. Please try again later.");
            messages.put(MessageKey.RV_ERROR_DIALOG_BUTTON_TITLE_DISMISS, "Dismiss");
            messages.put(MessageKey.RV_FORFEIT_DIALOG_TITLE, "");
            messages.put(MessageKey.RV_CLICKTHROUGH_HINT, "Tap anywhere to discover more about this ad");
            messages.put(MessageKey.RV_ALERT_DIALOG_EXIT_VIDEO_TEXT, "Exit Video");
            messages.put(MessageKey.RV_ALERT_DIALOG_CLOSE_VIDEO_TEXT, "Close Video");
            messages.put(MessageKey.RV_ALERT_DIALOG_RESUME_VIDEO_TEXT, "Resume Video");
            messages.put(MessageKey.RV_ALERT_DIALOG_TITLE, "Error");
            messages.put(MessageKey.RV_ALERT_DIALOG_MESSAGE, "An error has occurred while trying to load the video");
            messages.put(MessageKey.RV_LOADING_MESSAGE, "Loading...");
            messages.put(MessageKey.RV_REDIRECT_DIALOG_TITLE, "Warning");
            messages.put(MessageKey.RV_REDIRECT_DIALOG_MESSAGE_MARKET, "You will now be redirected to the play store, do you wish to forfeit your reward?");
            messages.put(MessageKey.RV_REDIRECT_DIALOG_MESSAGE_DEFAULT, "Do you wish to forfeit your reward?");
            messages.put(MessageKey.RV_REDIRECT_ERROR, "Sorry, we cannot redirect you to the desired application");

            // INT Messages
            messages.put(MessageKey.INT_VIDEO_DIALOG_CLOSE, "Do you really want to skip the video?");

            // SDK/Tester Info Messages
            messages.put(MessageKey.SDK_NOT_STARTED, "The SDK was not started");
            messages.put(MessageKey.ANNOTATIONS_PROBLEM, "Annotations not correctly integrated");
            messages.put(MessageKey.ANNOTATIONS_PROBLEM_DESCRIPTION, "You might be missing a dependency to the annotations and/or annotations-compiler libs. Make sure you also add @FyberSDK to one of your classes.\nYou need compiler version 1.5.0 or higher and annotations version 1.3.0 or higher.");
            messages.put(MessageKey.TOKEN_MISSING, "The SDK was started without a security token\nThe token is required to fetch bundles' credentials from the dashboard");
            messages.put(MessageKey.NO_BUNDLES, "No bundles integrated\nYou need at least one bundle integrated to have a complete analysis");
            // Takes one %s argument, the version string. This also applies to the SDK_VERSION
            // message.
            messages.put(MessageKey.TEST_SUITE_VERSION, "Integration Test Suite - v%s");
            messages.put(MessageKey.SDK_VERSION, "Fyber SDK - v%s");
            messages.put(MessageKey.STARTED_BUNDLES_TITLE, "STARTED BUNDLES");
            messages.put(MessageKey.STARTED_BUNDLES_MESSAGE, "The SDK successfully started the bundles above.");
            messages.put(MessageKey.BUNDLES_NOT_STARTED_TITLE, "BUNDLES NOT STARTED");
            messages.put(MessageKey.BUNDLES_NOT_STARTED_MESSAGE, "The SDK could not start the bundles above.\nPlease make sure the corresponding networks are enabled on the dashboard and the necessary credentials are present.");
            messages.put(MessageKey.MISSING_BUNDLES_TITLE, "MISSING BUNDLES");
            messages.put(MessageKey.MISSING_BUNDLES_MESSAGE, "The SDK could not find the bundles above.\nPlease follow the Integration Guides in the Developer Portal to add them to your project.");
        }

    }
}
