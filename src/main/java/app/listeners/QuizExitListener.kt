/*
 * Click handler that finishes the quiz activity and ignores which view was clicked.
 */
package app.listeners

import android.view.View
import net.mirinix.android.screens.QuizActivity

// ExitClickListener выхода с Activity игры
class QuizExitListener(val activity: QuizActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.finish()
    }
}
