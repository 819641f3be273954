/*
 * Wraps Reporter.report and its context as a Runnable, so the report can be run on any thread or
 * executor.
 */
package sdk.core.reporting;

import android.content.Context;

/**
 * Runs a reporter in the background.
 */
public final class ReportTask implements Runnable {

    public final Reporter reporter;
    public final Context context;

    public ReportTask(Reporter reporter, Context context) {
        this.reporter = reporter;
        this.context = context;
    }

    @Override
    public void run() {
        reporter.report(context);
    }
}
