/*
 * Calls the scratch adapter's onClickAction on every tap, whatever view was tapped.
 */
package app.rewards.adapters

import android.view.View

class ScratchClickListener(private val adapter: ScratchAdapter) : View.OnClickListener {
    override fun onClick(view: View?) {
        adapter.onClickAction.invoke()
    }
}
