/*
 * Holds what the authentication call returns: a token and two promo strings.
 */
package net.mirinix.android.data.responses

data class AuthResponse(val token: String, val promoFirst: String, val promoSecond: String)
