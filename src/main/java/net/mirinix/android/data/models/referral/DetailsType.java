/*
 * Int constants for referral detail kinds, OTHER (0) and CURRENCY (1), checked by lint through
 * @IntDef.
 */
package net.mirinix.android.data.models.referral;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({DetailsType.OTHER, DetailsType.CURRENCY})
@Retention(RetentionPolicy.SOURCE)
public @interface DetailsType {
    int OTHER = 0;
    int CURRENCY = 1;
}
