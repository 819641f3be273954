package net.mirinix.android.data.models.country

/**
 * A country the user may sign in from; code is what the sign-in sends.
 */
data class CountryItem(val code: String, val nameEn: String, val nameRu: String)
