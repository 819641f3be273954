package app.install;

import android.content.Context;
import android.util.Log;

import sdk.common.utils.StringUtils;
import sdk.core.SdkCore;
import app.install.impl.DefaultInstallReporter;
import app.install.impl.ReporterCallback;
import sdk.core.state.AppState;
import app.sdk.task.ReportTask;
import sdk.core.util.Devices;
import app.network.utils.NetworkUtils;
import app.sdk.util.NetworkRequest;

/**
 * This is the main class of the "install reporter" feature implemented by the SDK.
 */
@SuppressWarnings("WeakerAccess")
public abstract class InstallReporter {

    private static final String TAG = "InstallReporter";

    /**
     * Constructs an instance of the class.
     *
     * @param secretKey Non-empty key; an empty one is rejected.
     */
    public InstallReporter(final String secretKey) {
        // The value is only checked, never kept; a null or empty one stops construction.
        if (StringUtils.isEmpty(secretKey)) {
            throw new IllegalArgumentException("App id cannot be null nor empty.");
        }
    }

    /**
     * Reports the install on a background thread.
     *
     * @param context Context reference (AppContext is preferred).
     * @return true if the request was dispatched; false if the device isn't supported.
     */
    public boolean report(final Context context) {
        // Checked before any preparation, so an unsupported device returns false without touching
        // the context.
        if (!Devices.isSupportedDevice()) {
            Log.i(TAG, "Only devices running Android API level 14 and above are able to report");

            return false;
        }

        // Done on the calling thread before the request is built, ahead of the background thread.
        Devices.forContext(context);

        final AppState state = SdkCore.getConfig().appState;
        final String endPoint = NetworkUtils.buildUrl("installs");
        final NetworkRequest request = new NetworkRequest(endPoint, state);
        request.setParams(null);
        request.includeSdkVersion = true;
        request.useUuid = true;

        // This cast throws ClassCastException for any subclass other than DefaultInstallReporter.
        final ReporterCallback callback = new ReporterCallback((DefaultInstallReporter) this);
        final ReportTask task = new ReportTask(request, callback);
        // The call returns true as soon as the thread starts; the outcome of the report is not
        // passed back here.
        new Thread(task).start();

        return true;
    }

}
