/*
 * Robolectric tests of the games tab shown through TabHost. The first test checks the three rows'
 * titles in order. It then expects tapping each row to start WebViewActivity, GameSwipeActivity
 * and GameActivity in turn, and GameActivity's WebView to load the URL carried in its item extra.
 * The second test starts a local AppServer, signs in, plays four swipes in the swipe game and
 * hands its result back to the tab. It then expects one POST /reward and a balance of 40.
 */
package app.scratch.ui

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.game.cash.rewards.R
import net.mirinix.android.data.models.entertainment.GameTaskItem
import net.mirinix.android.game.GameSwipeActivity
import net.mirinix.android.game.WebViewActivity
import net.mirinix.android.game.swipeUp
import net.mirinix.android.screens.GameActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.app.AppServer

@RunWith(RobolectricTestRunner::class)
class GamesFragmentTest {

    @Test
    fun eachGameOpensFromTheTab() {
        val tab = TabHost.show(GamesFragment())
        val list = tab.requireView().findViewById<RecyclerView>(R.id.rv_games)
        // The test waits until all three rows are laid out, because getChildAt reads only children
        // that are currently attached.
        TabHost.settle { list.childCount == 3 }
        val titles = (0..2).map { list.getChildAt(it).findViewById<TextView>(R.id.tvEntertainmentTitle).text.toString() }
        assertEquals(listOf(R.string.games_web_title, R.string.games_swipe_title, R.string.games_more_title).map { tab.getString(it) }, titles)

        // nextStartedActivity removes each started intent as it is read, so the list holds one
        // intent per click, in click order.
        val started = (0..2).map {
            list.getChildAt(it).performClick()
            shadowOf(tab.activity).nextStartedActivity
        }
        assertEquals(listOf(WebViewActivity::class.java.name, GameSwipeActivity::class.java.name, GameActivity::class.java.name),
            started.map { it.component!!.className })

        // The page of more games opens in GameActivity's WebView.
        val game = Robolectric.buildActivity(GameActivity::class.java, started[2]).setup().get()
        val url = started[2].getParcelableExtra<GameTaskItem>("extra.game.item")!!.url
        assertEquals(tab.getString(R.string.games_more_url), url)
        assertEquals(url, shadowOf(game.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun theSwipeGamesScoreIsCreditedAtALeaderboardDollarPerThousandCoins() {
        val server = AppServer().start()
        val user = signIn(server)
        val tab = TabHost.show(GamesFragment())
        val list = tab.requireView().findViewById<RecyclerView>(R.id.rv_games)
        TabHost.settle { list.childCount == 3 }
        list.getChildAt(1).performClick()
        val started = shadowOf(tab.activity).nextStartedActivity
        val game = Robolectric.buildActivity(GameSwipeActivity::class.java, started).setup().get()
        repeat(4) { swipeUp(game) }
        // The game's result code and intent are handed back to the tab's activity, as the system
        // would do once the game finishes.
        shadowOf(tab.activity).receiveResult(started, shadowOf(game).resultCode, shadowOf(game).resultIntent)
        // After the four swipes the server must have credited the user up to 40 with a single
        // reward request.
        TabHost.settle { user.balance == 40 }
        assertEquals(listOf("POST /reward"), server.requests)
        server.stop()
    }
}
