package app.util

import android.content.Context
import android.view.View
import com.game.cash.rewards.R
import java.lang.ref.WeakReference
import s.b.c.j

class DialogHelper(context: Context, customView: View?) {
    var builder: j.a? = null
    var dialog: j? = null

    init {
        // Shadows the parameter; the OK button clears this reference, yet builder still holds ctx.
        val context: WeakReference<Context> = WeakReference(context)
        context.get()?.let { ctx ->
            builder = if (customView == null) {
                j.a(ctx)
                    .setTitle(R.string.app_name)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok) { dialog, _ ->
                        dialog.dismiss()
                        context.clear()
                    }
            } else {
                j.a(ctx)
                    .setCancelable(false)
                    .setView(customView)
            }
        }
    }

    fun showMessage(message: String): j? {
        builder?.let {
            // An empty message leaves any earlier message on the builder unchanged.
            if (message.isNotEmpty())
                it.setMessage(message)
            dialog = it.create()
            dialog?.show()

        }
        // Null when the context was gone at construction and no builder exists.
        return dialog
    }
}
