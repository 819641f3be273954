package app.rewards.view

import app.mvp.contract.MvpView
import net.mirinix.android.data.models.withdrawal.WithdrawalInventoryCardItem
import net.mirinix.android.data.models.withdrawal.WithdrawalNewCardItem

/**
 * The withdrawal screen: the cards held, the cards for sale with their nominals and rate, a card
 * bought (onDone) and a card paid out (onWithdrawn).
 */
interface WithdrawView : MvpView {
    fun showInventory(cards: List<WithdrawalInventoryCardItem>)
    /**
     * The cards for sale come with their nominals and one exchange rate in a single call.
     */
    fun showNewCards(cards: List<WithdrawalNewCardItem>, nominals: List<Float>, rate: Float)
    fun onDone()
    fun onWithdrawn()
}
