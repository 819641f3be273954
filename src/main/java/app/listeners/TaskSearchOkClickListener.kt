package app.listeners

import android.content.Intent
import android.net.Uri
import android.view.View
import net.mirinix.android.screens.TaskActivity

/**
 * OK of the search task's dialog: closes it and opens the store's search for the task's keywords.
 */
class TaskSearchOkClickListener(private val activity: TaskActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.dialog?.dismiss()
        // The keywords are joined with spaces and then encoded. Example: [free, coins] gives
        // q=free%20coins.
        val query = Uri.encode(activity.openedTask.keywords.joinToString(" "))
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=$query&c=apps")))
    }
}
