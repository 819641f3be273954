package app.install.impl;

/**
 * Callback passed on to the install report task.
 */
public final class ReporterCallback extends ReporterBase {

    /**
     * The reporter argument is not kept.
     */
    public ReporterCallback(final DefaultInstallReporter reporter) {
    }

}
