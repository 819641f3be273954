/*
 * Builds and shows an AlertDialog that the user cannot cancel.
 */
package app.util

import android.content.Context
import android.view.View
import com.game.cash.rewards.R
import java.lang.ref.WeakReference
import androidx.appcompat.app.AlertDialog

/**
 * Without a custom view, the dialog has the app name as its title and an OK button that closes it.
 * With a custom view, it has no title or buttons, so the caller must dismiss the returned dialog.
 */
class DialogHelper(context: Context, customView: View?) {
    var builder: AlertDialog.Builder? = null
    var dialog: AlertDialog? = null

    init {
        // Only a weak reference is kept, which the OK button clears once the dialog is dismissed.
        val context: WeakReference<Context> = WeakReference(context)
        context.get()?.let { ctx ->
            builder = if (customView == null) {
                AlertDialog.Builder(ctx)
                    .setTitle(R.string.app_name)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok) { dialog, _ ->
                        dialog.dismiss()
                        context.clear()
                    }
            } else {
                AlertDialog.Builder(ctx)
                    .setCancelable(false)
                    .setView(customView)
            }
        }
    }

    /**
     * Returns null if no builder was made. Otherwise it creates and shows a new dialog, which
     * replaces the stored one. An empty message skips setMessage, so a builder used before keeps
     * its earlier message.
     */
    fun showMessage(message: String): AlertDialog? {
        builder?.let {
            if (message.isNotEmpty())
                it.setMessage(message)
            dialog = it.create()
            dialog?.show()

        }
        return dialog
    }
}
