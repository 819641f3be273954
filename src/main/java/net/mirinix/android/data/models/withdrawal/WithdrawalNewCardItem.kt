package net.mirinix.android.data.models.withdrawal

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * A payout method that a card can be bought for.
 */
class WithdrawalNewCardItem(val id: Int, val title: String, @ColorRes val color: Int, @DrawableRes val icon: Int)
