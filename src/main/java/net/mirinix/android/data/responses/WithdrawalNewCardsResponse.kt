/*
 * Carries the withdrawal methods, nominal amounts and rate from one response.
 */
package net.mirinix.android.data.responses

data class WithdrawalNewCardsResponse(val methods: List<WithdrawalMethods>, val nominals: List<Float>, val rate: Float) {
    data class WithdrawalMethods(val id: Int, val title: String)
}
