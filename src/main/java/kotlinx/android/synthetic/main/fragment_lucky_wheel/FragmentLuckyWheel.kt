/*
 * Looks up the wheel and both spin buttons in the fragment's root view on each read. requireView
 * throws IllegalStateException when the fragment has no view yet or no longer has one.
 */
package kotlinx.android.synthetic.main.fragment_lucky_wheel

import android.widget.Button
import androidx.fragment.app.Fragment
import com.game.cash.rewards.R
import net.mirinix.android.luckywheel.LuckyWheelView

// The views of fragment_lucky_wheel that LuckyWheelFragment uses, by their ids.

val Fragment.viewLuckyWheel: LuckyWheelView get() = requireView().findViewById(R.id.viewLuckyWheel)

val Fragment.btnSpinFree: Button get() = requireView().findViewById(R.id.btnSpinFree)

val Fragment.btnSpinByCoins: Button get() = requireView().findViewById(R.id.btnSpinByCoins)
