/*
 * Loads the card inventory, loads new cards through WithdrawCardsCallback, and withdraws with a
 * chosen card. The inventory and the new cards are both mapped by one WithdrawalCardsMapper. A
 * successful withdrawal tells the view and plays the earn sound.
 */
package app.rewards.presenter

import android.media.MediaPlayer
import app.network.ApiCallback
import app.network.ApiClient
import app.game.view.ViewUtils
import app.mvp.contract.MvpPresenter
import app.rewards.view.WithdrawView
import com.game.cash.rewards.R
import net.mirinix.android.data.mappers.WithdrawalCardsMapper
import net.mirinix.android.data.models.withdrawal.WithdrawalUseCardItem
import net.mirinix.android.data.responses.EmptyResponse
import net.mirinix.android.data.responses.WithdrawalInventoryResponse

class WithdrawPresenter(@JvmField val view: WithdrawView) : MvpPresenter<WithdrawView> {

    /**
     * Internal so WithdrawCardsCallback can map new cards with it.
     */
    internal val mapper = WithdrawalCardsMapper()

    fun loadInventory() {
        ApiClient.service.loadInventory().enqueue(object : ApiCallback<List<WithdrawalInventoryResponse>>(view) {
            override fun onSuccess(body: List<WithdrawalInventoryResponse>) {
                this@WithdrawPresenter.view.showInventory(mapper.transformToInventoryCards(body))
            }

        })
    }

    fun loadNewCards() {
        ApiClient.service.loadNewCards().enqueue(WithdrawCardsCallback(this, view))
    }

    fun useCard(item: WithdrawalUseCardItem) {
        // The whole item is sent as the withdraw request's argument.
        ApiClient.service.withdraw(item).enqueue(object : ApiCallback<EmptyResponse>(view) {
            override fun onSuccess(body: EmptyResponse) {
                this@WithdrawPresenter.view.onWithdrawn()
                // As with task completion, a null player from MediaPlayer.create is skipped, and
                // the player releases itself after playing.
                val mp = MediaPlayer.create(ViewUtils.appContext, R.raw.earn)
                mp?.setOnCompletionListener { it.release() }
                mp?.start()
            }
        })
    }

}
