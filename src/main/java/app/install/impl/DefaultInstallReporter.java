package app.install.impl;

import app.install.InstallReporter;

/**
 * The default implementation of the install report feature.
 */
public final class DefaultInstallReporter extends InstallReporter {

    /**
     * Forwards the key so the base constructor can reject a null or empty one.
     */
    public DefaultInstallReporter(final String secretKey) {
        super(secretKey);
    }

}
