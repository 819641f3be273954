/*
 * Scratch-card listener that ignores progress; once scratching completes, it returns a value
 * picked at random from the activity's two value collections, then closes the screen.
 */
package app.listeners

import android.app.Activity
import android.content.Intent
import net.mirinix.android.screens.ScratchActivity
import net.mirinix.android.views.ScratchView

class ScratchCompleteListener(val activity: ScratchActivity) :
    ScratchView.ScratchListener {
    override fun onScratchProgress(scratchView: ScratchView, v: Float) {
    }

    override fun onScratchComplete(scratchView: ScratchView) {
        val intent = Intent()
        // Both collections are merged into one list, and if both are empty, random() throws
        // NoSuchElementException.
        val list = (activity.randomShortValues + activity.randomLongValues).toMutableList()
        list.shuffle()

        // The chosen value is returned as "win_result" with RESULT_OK.
        intent.putExtra(
            "win_result",
            list.random()
        )
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }
}
