/*
 * Runs the adapter's onClickAction for a tap on a day row's root view, but ignores taps while the
 * holder has no adapter position.
 */
package app.rewards.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MarathonItemClickListener(
    private val adapter: MarathonAdapter,
    private val holder: MarathonAdapter.MarathonViewHolder
) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (holder.adapterPosition != RecyclerView.NO_POSITION) {
            adapter.onClickAction.invoke()
        }
    }
}
