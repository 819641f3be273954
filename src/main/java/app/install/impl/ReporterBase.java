package app.install.impl;

/**
 * The base class of the install report callback.
 */
public abstract class ReporterBase {

}
