/*
 * Holds a loading placeholder row and lets callers resize its loading_item frame. The companion
 * constant defaultType is 0.
 */
package app.ui.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.game.cash.rewards.R

class LoadingHolder(
    view: View
) : RecyclerView.ViewHolder(view) {

    val rootView: View = view

    val loadingLayout: FrameLayout = view.findViewById(R.id.loading_item)

    /**
     * A null argument leaves that dimension unchanged. Reassigning layoutParams after editing them
     * makes Android lay the frame out again.
     */
    fun setSize(height: Int?, width: Int?) {
        loadingLayout.layoutParams = loadingLayout.layoutParams.apply {
            height?.let { this.height = it }
            width?.let { this.width = it }
        }
    }

    companion object {
        const val defaultType = 0
    }
}
