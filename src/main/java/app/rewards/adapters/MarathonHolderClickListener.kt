/*
 * Runs the adapter's onClickAction for any tap on a day's container, with no position check.
 */
package app.rewards.adapters

import android.view.View

class MarathonHolderClickListener(private val holder: MarathonAdapter.MarathonViewHolder) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        holder.adapter.onClickAction.invoke()
    }
}
