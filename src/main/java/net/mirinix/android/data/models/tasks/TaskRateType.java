/*
 * Int constants 0 to 2 for how a task is rated: no rating, a rating only, or a rating with
 * feedback; lint checks them through @IntDef.
 */
package net.mirinix.android.data.models.tasks;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({TaskRateType.WITHOUT_RATE, TaskRateType.ONLY_RATE, TaskRateType.RATE_WITH_FEED})
@Retention(RetentionPolicy.SOURCE)
public @interface TaskRateType {
    int WITHOUT_RATE = 0;
    int ONLY_RATE = 1;
    int RATE_WITH_FEED = 2;
}
