// Stand-in for the mediation SDK's annotation that names the features a build carries; it only
// has to exist for SdkCore to compile.
package com.fyber.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface SDKFeatures {
    String[] value();
}
