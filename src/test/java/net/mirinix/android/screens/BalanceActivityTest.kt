/*
 * Opens the balance screen with a balance passed in its intent, while the local AppServer holds
 * the user's own figures. The test then checks that each figure appears where it belongs and that
 * the screen's buttons work. The header follows the intent extra and the detail list follows the
 * server. Taps toggle the info panel, start withdrawal and close the screen.
 */
package net.mirinix.android.screens

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.network.ApiClient
import app.util.AdPrefs
import com.game.cash.rewards.R
import net.mirinix.android.App
import net.mirinix.android.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.app.AppServer

@RunWith(RobolectricTestRunner::class)
class BalanceActivityTest {

    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = AppServer().start()
        ApiClient.baseUrl = server.url
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun balanceScreenShowsTheBalanceItIsOpenedWithAndTheServersDetails() {
        val user = server.signUp("device-1", "US")
        user.balance = 2500
        user.paid = 1200
        AdPrefs.prefs.edit().putString("pref.token", user.token).commit()
        // The extra, 2480.5, differs from the server's 2500, which shows that the header uses the
        // extra, formatted with a grouping comma.
        val intent = Intent(App.getContext(), BalanceActivity::class.java).putExtra("extra_profile_balance", 2480.5f)
        val activity = Robolectric.buildActivity(BalanceActivity::class.java, intent).setup().get()
        assertEquals("2,480.5", activity.findViewById<TextView>(R.id.tvBalance).text.toString())

        val list = activity.findViewById<RecyclerView>(R.id.rvBalanceDetails)
        // Waits until both rows are bound and the row at position 1 has a view holder whose text
        // can be read.
        settle { list.adapter!!.itemCount == 2 && list.findViewHolderForAdapterPosition(1) != null }
        val values = (0..1).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView
                .findViewById<TextView>(R.id.tv_item_details_simple_tasks_conditional).text.toString()
        }
        // Row 0 carries the server's balance and row 1 the paid amount, each with grouping and the
        // word coins.
        assertEquals(listOf("2,500 coins", "1,200 coins"), values)

        val info = activity.findViewById<View>(R.id.bgInfo)
        activity.findViewById<View>(R.id.ivBalanceInfo).performClick()
        assertEquals(View.VISIBLE, info.visibility)
        activity.findViewById<View>(R.id.ivInfoClose).performClick()
        assertEquals(View.GONE, info.visibility)

        activity.findViewById<View>(R.id.btnBalanceWithdraw).performClick()
        // nextStartedActivity returns the withdrawal intent recorded by the click.
        assertEquals(WithdrawalActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        activity.findViewById<View>(R.id.ivBalanceClose).performClick()
        assertTrue(activity.isFinishing)
    }
}
