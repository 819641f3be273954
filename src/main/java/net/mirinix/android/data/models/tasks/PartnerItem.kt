package net.mirinix.android.data.models.tasks

/**
 * A partner of the tasks tab: the offer wall named by wall.
 */
data class PartnerItem(val id: Int, val title: String, val wall: String)
