package net.mirinix.android.data.responses

/**
 * The coins on the account and the coins paid out so far.
 */
class BalanceDetailsResponse(val balance: Float, val paid: Float)
