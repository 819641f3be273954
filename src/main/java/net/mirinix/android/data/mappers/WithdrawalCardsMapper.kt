/*
 * Maps withdrawal responses to card models, one card per entry in input order. Each card's colour
 * and icon resources are looked up from its method id through RewardUtils.
 */
package net.mirinix.android.data.mappers

import app.util.RewardUtils

import net.mirinix.android.data.models.withdrawal.WithdrawalInventoryCardItem
import net.mirinix.android.data.models.withdrawal.WithdrawalNewCardItem
import net.mirinix.android.data.responses.WithdrawalInventoryResponse
import net.mirinix.android.data.responses.WithdrawalNewCardsResponse

internal class WithdrawalCardsMapper {

    /**
     * Inventory cards also carry the ud value, method name and amount; an empty list maps to an
     * empty list.
     */
    fun transformToInventoryCards(data: List<WithdrawalInventoryResponse>): List<WithdrawalInventoryCardItem> {
        return data.map {
            WithdrawalInventoryCardItem(
                it.method_id,
                it.ud,
                it.method_name,
                RewardUtils.getColorRes(it.method_id),
                RewardUtils.getIconRes(it.method_id),
                it.amount
            )
        }
    }

    /**
     * New cards use the method's id both as their identity and for the resource lookup.
     */
    fun transformToNewCards(data: List<WithdrawalNewCardsResponse.WithdrawalMethods>): List<WithdrawalNewCardItem> {
        return data.map {
            WithdrawalNewCardItem(
                it.id,
                it.title,
                RewardUtils.getColorRes(it.id),
                RewardUtils.getIconRes(it.id)
            )
        }
    }

}
