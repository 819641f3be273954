/*
 * Int constants for the two top lists, TASKS (0) and PARTNERS (1), checked by lint through
 * @IntDef.
 */
package net.mirinix.android.data.models.tasks;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({TopTasksType.TASKS, TopTasksType.PARTNERS})
@Retention(RetentionPolicy.SOURCE)
public @interface TopTasksType {
    int TASKS = 0;
    int PARTNERS = 1;
}
