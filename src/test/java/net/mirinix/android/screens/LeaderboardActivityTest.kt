/*
 * Robolectric tests for the weekly leaderboard and its history screen, run against a local
 * AppServer. players signs up one account per balance, naming the devices "device-0", "device-1"
 * and so on, and stores the last account's token so that account is the viewer. filledList waits
 * until the board is bound and every row is an attached child; row and text read labels back. A
 * shown score is balance plus paid amount in thousands, so 1500 plus 500 paid shows as "2.0 $".
 * History opens from the period caption and ranks the week that the server closed.
 */
package net.mirinix.android.screens

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.network.ApiClient
import app.util.AdPrefs
import com.game.cash.rewards.R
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
import org.robolectric.annotation.Config
import server.app.AppServer

// A tall screen, so that every row of the board is laid out.
@Config(qualifiers = "h1600dp")
@RunWith(RobolectricTestRunner::class)
class LeaderboardActivityTest {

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

    /** Signs players up with these balances; the last one is the user of this device. */
    private fun players(vararg balances: Int) = balances.mapIndexed { i, balance ->
        server.signUp("device-$i", "US").also { it.balance = balance }
    }.also { AdPrefs.prefs.edit().putString("pref.token", it.last().token).commit() }

    private fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    private fun <T : Activity> filledList(activity: T): RecyclerView {
        val list = activity.findViewById<RecyclerView>(R.id.rv_leaderboard)
        settle { list.adapter != null && activity.findViewById<TextView>(R.id.tv_name).text.isNotEmpty() }
        // Only once every adapter item is an attached child can findViewHolderForAdapterPosition
        // return a holder for each row, which is why the screen is tall.
        settle { list.childCount == list.adapter!!.itemCount }
        return list
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun row(list: RecyclerView, position: Int, id: Int) =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()

    /**
     * Returns the resource id the image's drawable was loaded from, so medals are compared as ids.
     */
    private fun drawableOf(view: ImageView) = shadowOf(view.drawable).createdFromResId

    @Test
    fun leaderboardShowsTheBoardAndTheUsersRowAndClosesOnBack() {
        // Balances descend, so this user, with 1500 plus 500 paid, ends fifth showing "2.0 $".
        val me = players(9000, 7000, 5000, 3000, 1500).last().apply { paid = 500 }
        val activity = open(LeaderboardActivity::class.java)
        val list = filledList(activity)

        assertEquals(server.users.size, list.adapter!!.itemCount)
        assertEquals(listOf("1", "Player 2", "9.0 $"),
            listOf(row(list, 0, R.id.tv_leader_position), row(list, 0, R.id.tv_leader_name), row(list, 0, R.id.tv_leader_score)))
        assertEquals("2.0 $", row(list, 4, R.id.tv_leader_score))
        assertEquals(listOf("2.0 $", me.name, "5"),
            listOf(text(activity, R.id.tv_balance), text(activity, R.id.tv_name), text(activity, R.id.tv_position)))
        settle { text(activity, R.id.tv_leaders_price).isNotEmpty() }
        assertEquals(activity.getString(R.string.leaderboard_card_places), text(activity, R.id.tv_leaders_price))
        assertEquals(activity.getString(R.string.leaderboard_card_timer), text(activity, R.id.tv_leaders_time))
        // Fifth place has no medal and shows the general avatar.
        assertEquals(R.drawable.all_users, drawableOf(activity.findViewById(R.id.iv_avatar)))

        val toolbar = activity.findViewById<Toolbar>(R.id.leaderboard_toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        // The first ImageButton among the toolbar's children was pressed, and it must finish the
        // screen.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun historyOpensFromThePeriodCaptionAndShowsTheClosedWeekByBalance() {
        // With 1500 plus 3000 paid, this user scores 4500, which is above the 4000 account in the
        // closed week.
        val me = players(9000, 4000, 1500).last().apply { paid = 3000 }
        server.closeWeek()
        val leaderboard = open(LeaderboardActivity::class.java)
        leaderboard.findViewById<TextView>(R.id.tv_leaders_time).performClick()
        val intent = shadowOf(leaderboard).nextStartedActivity
        assertEquals(LeaderboardHistoryActivity::class.java.name, intent.component!!.className)

        val history = Robolectric.buildActivity(LeaderboardHistoryActivity::class.java, intent).setup().get()
        val list = filledList(history)
        // The closed week, before its prizes: me (1500 + 3000 paid) is second there.
        assertEquals(server.users.size, list.adapter!!.itemCount)
        assertEquals("4.5 $", row(list, 1, R.id.tv_leader_score))
        // The header balance here is 1.5 $, the 1500 balance without the 3000 paid that counts in
        // the row.
        assertEquals(listOf("1.5 $", me.name, "2"),
            listOf(text(history, R.id.tv_balance), text(history, R.id.tv_name), text(history, R.id.tv_position)))
        // Closing the week paid the first prize to device-0, the top account.
        assertEquals(9000 + server.prizes[0], server.users.first { it.device == "device-0" }.balance)
    }

    @Test
    fun topThreeRowsAndTheUsersOwnRowGetTheirMedals() {
        // The viewer's 8000 ranks second after 9000, so the header gets the silver look.
        players(9000, 7000, 5000, 3000, 8000)
        val activity = open(LeaderboardActivity::class.java)
        val list = filledList(activity)

        assertEquals("2", text(activity, R.id.tv_position))
        assertEquals(R.drawable.second_2, drawableOf(activity.findViewById(R.id.iv_avatar)))
        assertEquals(activity.getColor(R.color.colorSilverGradientEnd),
            (activity.findViewById<LinearLayout>(R.id.ll_leader).background as ColorDrawable).color)
        val medals = (0..3).map { drawableOf(list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById(R.id.iv_leader_image)) }
        // Rows 0 to 2 get the first, second and third medals, and row 3 falls back to the general
        // avatar.
        assertEquals(listOf(R.drawable.first_1, R.drawable.second_2, R.drawable.three_3, R.drawable.all_users), medals)
    }

    @Test
    fun historyWithoutAClosedWeekShowsAnEmptyBoardAndNoPlace() {
        val me = players(2000).last()
        val history = open(LeaderboardHistoryActivity::class.java)
        // Only the name is awaited, because the empty list has no row to wait for.
        settle { text(history, R.id.tv_name).isNotEmpty() }

        assertEquals(0, history.findViewById<RecyclerView>(R.id.rv_leaderboard).adapter!!.itemCount)
        // With no closed week, the header shows 0.0 $ and an empty place even though the balance
        // is 2000.
        assertEquals(listOf("0.0 $", me.name, ""),
            listOf(text(history, R.id.tv_balance), text(history, R.id.tv_name), text(history, R.id.tv_position)))
    }
}
