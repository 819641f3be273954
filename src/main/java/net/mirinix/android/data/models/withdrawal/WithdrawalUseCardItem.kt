package net.mirinix.android.data.models.withdrawal

import com.google.gson.annotations.SerializedName

/**
 * The body of a payout: the bought card's id and the purse it is paid to.
 */
class WithdrawalUseCardItem(@SerializedName("id") val ud: Int, val data: String)
