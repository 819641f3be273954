package net.mirinix.android.data.models.details

/**
 * A row of the details lists (balance, referral). The type -1 is the loading placeholder.
 */
open class DetailsItem(val type: Int)
