package net.mirinix.android.data.responses

import net.mirinix.android.data.models.country.CountryItem

/**
 * The countries to sign in from; a device the server already knows gets its token and promo codes
 * too.
 */
data class GetCountriesResponse(
    val token: String?,
    val countries: List<CountryItem>,
    val promoCodePrimary: String,
    val promoCodeSecondary: String
)
