package net.mirinix.android.data.responses

/**
 * The referral level, the coins earned through referrals, the percent of the friends' coins that
 * they bring and the referral coins paid out.
 */
class ReferralResponse(val referrals: ProgressResponse, val balance: Float, val award: Int, val paid: Float)
