/*
 * Tests the tasks tab hosted in TasksHostActivity against a local AppServer, using the shared
 * helpers signIn, startTasksTab, settle, row and tap. Each test signs up a user on day 2 of a
 * seven-day marathon, starts the tab and waits on the adapters of its lists: tasks, partners,
 * active tasks, top cards and marathon days. The marathon tests claim a day through the server and
 * check the user's claimed flag, balance and progress bar. The other tests check the empty message
 * and which activity each card or partner row starts.
 */
package app.scratch.ui

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.game.cash.rewards.R
import com.offertoro.sdk.ui.activity.OfferToroWallActivity
import ly.persona.sdk.OfferWallActivity
import net.mirinix.android.screens.QuizActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.app.AppServer

@RunWith(RobolectricTestRunner::class)
class TasksFragmentTest {

    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = AppServer().start()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun TasksHostActivity.list(id: Int) = findViewById<RecyclerView>(id)

    /**
     * Returns -1 while no adapter is set, so a wait for a count of 0 only succeeds once the list
     * has an adapter.
     */
    private fun RecyclerView.count() = adapter?.itemCount ?: -1

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun tasksTabIsFilledFromTheServer() {
        val user = signIn(server)
        val tab = startTasksTab(user, server)
        // The three counts are awaited together because each list is filled from its own answer.
        settle { tab.list(R.id.rvTasks).count() == 3 && tab.list(R.id.rvPartners).count() == 4 && tab.list(R.id.rvActiveTasks).count() == 0 }
        assertEquals("1. Install Word Crush", tab.list(R.id.rvTasks).row(0).text(R.id.tvTaskNumber))
        assertEquals("+150 coins", tab.list(R.id.rvTasks).row(0).text(R.id.tvTaskAward))
        assertEquals("Seldara offer wall", tab.list(R.id.rvPartners).row(3).text(R.id.tvPartnerTitle))
        assertEquals(View.GONE, tab.findViewById<View>(R.id.tvTasksEmpty).visibility)
        assertEquals(2, tab.list(R.id.rvTasksTopCards).count())
        val marathon = tab.list(R.id.rvMarathon)
        assertEquals(7, marathon.count())
        // Day 1 is done, day 2 (today) can be claimed, and day 3 is still to come.
        assertEquals(listOf("Done", "Claim", "Soon"), (0..2).map { marathon.row(it).text(R.id.tvMarathonStatus) })
        // one day of seven is claimed
        settle { tab.findViewById<ProgressBar>(R.id.pbMarathon).progress == 14 }
        // The progress view is hidden once the tab has loaded.
        assertEquals(View.GONE, tab.progressView.visibility)
    }

    @Test
    fun marathonDayClaimed() {
        val user = signIn(server)
        val tab = startTasksTab(user, server)
        val marathon = tab.list(R.id.rvMarathon)
        // Clicking today's row claims it. The server marks the user as claimed and adds 20 coins,
        // and the bar goes from 14 to 28, that is 1/7 and then 2/7 of 100, truncated.
        marathon.row(1).performClick()
        settle { marathon.count() == 7 && marathon.row(1).text(R.id.tvMarathonStatus) == "Done" }
        assertEquals(true, user.claimed)
        assertEquals(20, user.balance)
        settle { tab.findViewById<ProgressBar>(R.id.pbMarathon).progress == 28 }
    }

    @Test
    fun marathonDayNotReadyCannotBeClaimed() {
        val user = signIn(server)
        val tab = startTasksTab(user, server)
        val marathon = tab.list(R.id.rvMarathon)
        // tap sends real touch events, which disabled rows ignore, so only the tap on day 2's row
        // makes a claim.
        marathon.row(2).tap()
        marathon.row(0).tap()
        marathon.row(1).tap()
        settle { user.claimed && marathon.row(1).text(R.id.tvMarathonStatus) == "Done" }
        // today's reward is claimed now: its day can't be tapped again
        marathon.row(1).tap()
        // Waits briefly, giving any second claim time to reach the server, before counting the
        // claims in the request log.
        Thread.sleep(200)
        assertEquals(1, server.requests.count { it == "POST /marathon/claim" })
        assertEquals(20, user.balance)
    }

    @Test
    fun todaysDayCanBeClaimedAfterItsRowWasRecycled() {
        val user = signIn(server)
        val marathon = startTasksTab(user, server).list(R.id.rvMarathon)
        // scrolled to the end and back, today's day is bound on a later (disabled) day's row
        marathon.setItemViewCacheSize(0)
        marathon.row(1)
        marathon.scrollBy(2000, 0)
        marathon.scrollBy(-2000, 0)
        marathon.row(1).tap()
        // The claim reaching the server shows that the reused row was enabled again for today's
        // day.
        settle { user.claimed }
    }

    @Test
    fun emptyTaskListShowsItsMessage() {
        val user = signIn(server)
        // One task done and three dismissed, plus a screenshot at index 2, leave no open tasks and
        // one active task.
        user.tasksDone += 1
        user.tasksDismissed += 3
        user.screens[2] = okio.ByteString.encodeUtf8("png")
        val tab = startTasksTab(user, server)
        settle { tab.list(R.id.rvTasks).count() == 0 && tab.list(R.id.rvActiveTasks).count() == 1 }
        // With no open tasks, the empty message is shown.
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.tvTasksEmpty).visibility)
    }

    @Test
    fun topCardsAndPartnersOpenWhatTheyName() {
        val tab = startTasksTab(signIn(server), server)
        val cards = tab.list(R.id.rvTasksTopCards)
        cards.row(0).findViewById<View>(R.id.tvTasksPrimaryButton).performClick()
        // Top card 0 opens QuizActivity and card 1 the OfferToro wall.
        assertEquals(QuizActivity::class.java.name, shadowOf(tab).nextStartedActivity.component!!.className)
        cards.row(1).findViewById<View>(R.id.tvTasksPrimaryButton).performClick()
        assertEquals(OfferToroWallActivity::class.java.name, shadowOf(tab).nextStartedActivity.component!!.className)
        val partners = tab.list(R.id.rvPartners)
        settle { partners.count() == 4 }
        // Partner rows 2 and 1 each start their offer wall, and the host stays open after each
        // start.
        partners.row(2).performClick()
        assertEquals(OfferWallActivity::class.java.name, shadowOf(tab).nextStartedActivity.component!!.className)
        partners.row(1).performClick()
        assertEquals(OfferToroWallActivity::class.java.name, shadowOf(tab).nextStartedActivity.component!!.className)
        assertFalse(tab.isFinishing)
    }
}
