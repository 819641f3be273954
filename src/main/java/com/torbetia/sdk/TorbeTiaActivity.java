/*
 * Declares a final class with no members of its own, so all of its behavior comes from t.j.a.d.
 */
package com.torbetia.sdk;

public final class TorbeTiaActivity extends t.j.a.d {
}
