/*
 * Shows a scratch card: onCreate sets the layout, picks one of ten scratch drawables at random on
 * each creation as the image under scratch_view, and passes the reveal event to
 * ScratchCompleteListener.
 */
package net.mirinix.android.screens

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.game.cash.rewards.R

import app.listeners.ScratchCompleteListener

import kotlin.random.Random

import kotlinx.android.synthetic.main.activity_scratch.*

class ScratchActivity : AppCompatActivity() {

    // Filled once per activity instance. nextInt excludes its upper bound, so this array holds 90
    // values from 0 to 4 and the one below holds 10 values from 5 to 24.
    val randomShortValues = IntArray(90) { Random.nextInt(0, 5) }
    val randomLongValues = IntArray(10) { Random.nextInt(5, 25) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scratch)

        val res = listOf(
            R.drawable.scratch_1,
            R.drawable.scratch_2,
            R.drawable.scratch_3,
            R.drawable.scratch_4,
            R.drawable.scratch_5,
            R.drawable.scratch_6,
            R.drawable.scratch_7,
            R.drawable.scratch_8,
            R.drawable.scratch_9,
            R.drawable.scratch_10
        ).random()
        iv_image.setImageDrawable(ContextCompat.getDrawable(this, res))
        scratch_view.setRevealListener(ScratchCompleteListener(this))
    }
}
