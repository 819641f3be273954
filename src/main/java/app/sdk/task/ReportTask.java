/*
 * Sends one GET to the request's URL when run, usually on an executor. The answer code is only
 * logged, and an IOException is logged rather than thrown.
 */
package app.sdk.task;

import java.io.IOException;

import app.install.impl.ReporterCallback;
import app.network.utils.HttpRequest;
import app.sdk.util.NetworkRequest;
import sdk.core.util.Logger;

/**
 * Sends a report request to the SDK's server.
 */
public final class ReportTask implements Runnable {

    public final NetworkRequest request;
    public final ReporterCallback callback;

    public ReportTask(NetworkRequest request, ReporterCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // getUrl is called only now, so a timestamp or signature reflects when the task runs,
            // not when it was created.
            HttpRequest call = new HttpRequest(request.getUrl()).send();
            Logger.info("ReportTask", "The report was answered with " + call.code);
        } catch (IOException e) {
            Logger.error("ReportTask", "The report could not be sent", e);
        }
    }
}
