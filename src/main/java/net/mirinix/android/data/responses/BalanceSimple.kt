package net.mirinix.android.data.responses

/** The balance after a reward was added. */
class BalanceSimple(val balance: Float)
