/*
 * Click handler that finishes the task screen on any click.
 */
package app.listeners

import android.view.View
import net.mirinix.android.screens.TaskActivity

class TaskExitListener(private val activity: TaskActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.finish()
    }
}
