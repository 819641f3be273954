/*
 * Holds a list row with no child lookups; only its root view is exposed.
 */
package app.ui.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemHolder(
        view: View
) : RecyclerView.ViewHolder(view) {
    val rootView: View = view
}
