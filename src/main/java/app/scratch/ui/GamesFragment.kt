/*
 * Shows three game rows in a list and opens the tapped one: row 0 opens WebViewActivity, row 1
 * starts GameSwipeActivity for a result with request code 1, and any other row opens GameActivity
 * with its item. When the swipe game returns OK with data, its game_score float is sent to the
 * server as a reward of type 3. The new balance then goes to the activity if that activity is a
 * BalanceView.
 */
package app.scratch.ui

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mvp.BasePresenter
import app.mvp.activity.BaseActivity
import app.mvp.fragment.BaseFragment
import app.network.ApiCallback
import app.network.ApiClient
import app.rewards.view.BalanceView
import app.ui.viewholder.EntertainmentHolder
import com.game.cash.rewards.R
import net.mirinix.android.data.models.entertainment.GameTaskItem
import net.mirinix.android.data.responses.BalanceSimple
import net.mirinix.android.game.GameSwipeActivity
import net.mirinix.android.game.WebViewActivity
import net.mirinix.android.screens.GameActivity

/**
 * The games tab (tab 3): the web game, the swipe game and the page of more games; a row opens its
 * game.
 */
class GamesFragment : BaseFragment<BaseActivity<*>, BasePresenter>() {

    override fun createPresenter() = BasePresenter(this)

    override fun getTitle(): String = GamesFragment::class.java.simpleName

    override fun getLayoutId() = R.layout.fragment_games

    override fun initViews(rootView: View) {
        // Row order matters, because openGame picks the screen by position: 0 must stay the web
        // game and 1 the swipe game. The swipe row's empty link is never read, since its screen is
        // started without the item.
        val games = listOf(
            GameTaskItem(getString(R.string.games_web_title), getString(R.string.games_web_reward), WebViewActivity.gameUrl),
            GameTaskItem(getString(R.string.games_swipe_title), getString(R.string.games_swipe_reward), ""),
            GameTaskItem(getString(R.string.games_more_title), "", getString(R.string.games_more_url))
        )
        rootView.findViewById<RecyclerView>(R.id.rv_games).apply {
            layoutManager = LinearLayoutManager(activity)
            // GamesAdapter is an inner class, so its rows can call the fragment's openGame.
            adapter = GamesAdapter(games)
        }
    }

    /**
     * The first row is the web game, the second the swipe game (started for its score); the others
     * open their page.
     */
    fun openGame(position: Int, game: GameTaskItem) {
        // Position 1 also serves as the request code, which onActivityResult checks for.
        if (position == 1) return startActivityForResult(Intent(activity, GameSwipeActivity::class.java), position)
        startActivity(when (position) {
            0 -> Intent(activity, WebViewActivity::class.java)
            else -> Intent(activity, GameActivity::class.java).putExtra("extra.game.item", game)
        })
    }

    /** The swipe game's score (in dollars) is added on the server (type 3); the new balance is shown. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled game, another request code or missing data adds nothing, and a missing score
        // extra reads as 0.
        if (requestCode != 1 || resultCode != Activity.RESULT_OK || data == null) return
        ApiClient.service.addReward(3, data.getFloatExtra("game_score", 0f)).enqueue(object : ApiCallback<BalanceSimple>(this) {
            override fun onSuccess(body: BalanceSimple) {
                (activity as? BalanceView)?.onBalanceUpdated(body.balance)
            }
        })
    }

    inner class GamesAdapter(val games: List<GameTaskItem>) : RecyclerView.Adapter<EntertainmentHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            EntertainmentHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_entertainment, parent, false))

        override fun getItemCount() = games.size

        override fun onBindViewHolder(holder: EntertainmentHolder, position: Int) {
            holder.title.text = games[position].title
            holder.rewardedText.text = games[position].reward
            // The position is read at tap time, and it is also the row number that openGame
            // switches on.
            holder.itemView.setOnClickListener { openGame(holder.adapterPosition, games[holder.adapterPosition]) }
        }
    }
}
