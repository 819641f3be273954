package net.mirinix.android.data.responses

/**
 * The marathon as the server sends it; status is today's state (1 ready to claim, 0 claimed).
 */
data class MarathonResponseItem(val id: Int, val current: Int, val max: Int, val status: Int, val award: List<Int>)
