/*
 * Six int constants, 0 to 5, naming task categories. @IntDef makes lint reject any other int where
 * a TaskType is expected.
 */
package net.mirinix.android.data.models.tasks;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({TaskType.NEW, TaskType.ACTIVE, TaskType.PARTNER, TaskType.VIDEO, TaskType.GAMES, TaskType.QUIZZES})
@Retention(RetentionPolicy.SOURCE)

public @interface TaskType {
    int NEW     = 0;
    int ACTIVE  = 1;
    int PARTNER = 2;
    int VIDEO   = 3;
    int GAMES   = 4;
    int QUIZZES = 5;
}
