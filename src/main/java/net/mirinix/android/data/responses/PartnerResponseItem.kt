package net.mirinix.android.data.responses

/**
 * A partner offer wall; wall names the bundled wall that a tap opens.
 */
data class PartnerResponseItem(val id: Int, val title: String, val wall: String)
