/*
 * Click handler that closes the quiz screen, whichever view was tapped.
 */
package app.listeners

import android.view.View
import net.mirinix.android.screens.QuizActivity

class QuizCloseListener(val activity: QuizActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.finish()
    }
}
