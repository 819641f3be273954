/*
 * Int constants for own-task kinds, DIRECT (0) and SEARCH (1), checked by lint through @IntDef.
 */
package net.mirinix.android.data.models.tasks;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({OwnTaskType.DIRECT, OwnTaskType.SEARCH})
@Retention(RetentionPolicy.SOURCE)
public @interface OwnTaskType {
    int DIRECT = 0;
    int SEARCH = 1;
}
