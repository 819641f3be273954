package net.mirinix.android.data.models.withdrawal

/**
 * The body of a card purchase: its price in coins and the payout method's id.
 */
class WithdrawalBuyCardItem(val amount: Float, val cardId: Int)
