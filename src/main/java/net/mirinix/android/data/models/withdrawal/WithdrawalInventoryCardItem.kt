package net.mirinix.android.data.models.withdrawal

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * A bought card, ready to be paid out: its payout method, its id (ud) and its amount of coins.
 */
class WithdrawalInventoryCardItem(
    val methodId: Int,
    val ud: Int,
    val methodName: String,
    @ColorRes val color: Int,
    @DrawableRes val icon: Int,
    val amount: Float
)
