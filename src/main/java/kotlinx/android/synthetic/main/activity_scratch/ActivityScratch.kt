package kotlinx.android.synthetic.main.activity_scratch

import android.app.Activity
import android.widget.ImageView
import com.game.cash.rewards.R
import net.mirinix.android.views.ScratchView

// The views of activity_scratch that ScratchActivity uses, by their ids.

val Activity.iv_image: ImageView get() = findViewById(R.id.iv_image)

/**
 * The view under this id must be a ScratchView, or the read throws.
 */
val Activity.scratch_view: ScratchView get() = findViewById(R.id.scratch_view)
