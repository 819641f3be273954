/*
 * Presents a fixed 1000 scratch tickets, and each bind gives the ticket's button a background
 * picked at random from ten drawables plus a listener that calls onClickAction. The pick happens
 * on every bind, so a ticket scrolled away and back can show a different image.
 */
package app.rewards.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.ui.viewholder.ItemHolder
import com.game.cash.rewards.R

class ScratchAdapter(val onClickAction: () -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val backgroundIds = arrayListOf(
        R.drawable.bg_scratch_item_01,
        R.drawable.bg_scratch_item_02,
        R.drawable.bg_scratch_item_03,
        R.drawable.bg_scratch_item_04,
        R.drawable.bg_scratch_item_05,
        R.drawable.bg_scratch_item_06,
        R.drawable.bg_scratch_item_07,
        R.drawable.bg_scratch_item_08,
        R.drawable.bg_scratch_item_09,
        R.drawable.bg_scratch_item_10
    )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ItemHolder
        holder.apply {
            // A new listener is attached on every bind, with no position check, since every ticket
            // triggers the same action.
            itemView.findViewById<ImageView>(R.id.btn).setOnClickListener(ScratchClickListener(this@ScratchAdapter))
            val backgroundId = backgroundIds.random()
            rootView.findViewById<ImageView>(R.id.btn).setImageResource(backgroundId)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_scratch_ticket,parent,false)
    return ItemHolder(view)
    }

    /**
     * The count is fixed and unrelated to any data; every row uses the same ticket layout.
     */
    override fun getItemCount() = 1000
}
