/*
 * Int constants that choose between quizzes (0) and games (1). @IntDef lets lint flag other ints,
 * and SOURCE retention means the annotation is gone at runtime.
 */
package net.mirinix.android.data.models.entertainment;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({TopEntertainmentType.QUIZZES, TopEntertainmentType.GAMES})
@Retention(RetentionPolicy.SOURCE)
public @interface TopEntertainmentType {
    int QUIZZES = 0;
    int GAMES = 1;
}
