package app.rewards.presenter

import android.widget.Toast
import app.mvp.activity.BaseActivity
import app.mvp.contract.MvpPresenter
import app.mvp.contract.MvpView
import app.network.ApiCallback
import app.network.ApiClient
import app.rewards.view.BalanceView
import com.game.cash.rewards.R
import net.mirinix.android.data.responses.BalanceSimple

/**
 * Holds the screen that plays the videos. addReward(coins) is a watched video's reward: it adds the
 * coins on the server (a video's reward, type 2), hands the new balance to a screen that shows it
 * and tells the user once they are added.
 */
class VideoRewardPresenter(val activity: BaseActivity<*>) : MvpPresenter<MvpView> {

    fun addReward(coins: Int) {
        // 2 is the video reward type. The coins go as a float, so 10 is sent as 10.0.
        ApiClient.service.addReward(2, coins.toFloat()).enqueue(object : ApiCallback<BalanceSimple>(activity) {
            override fun onSuccess(body: BalanceSimple) {
                (activity as? BalanceView)?.onBalanceUpdated(body.balance)
                Toast.makeText(activity, activity.getString(R.string.adds_reward_successful_received), Toast.LENGTH_SHORT).show()
            }
        })
    }
}
