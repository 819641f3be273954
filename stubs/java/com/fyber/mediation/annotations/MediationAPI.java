// Stand-in for the mediation SDK's annotation that gives the mediation API version of a build; it
// only has to exist for SdkCore to compile.
package com.fyber.mediation.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface MediationAPI {
    int value();
}
