package net.mirinix.android.data.responses

/**
 * A task as the server sends it: type is an OwnTaskType, rateType a TaskRateType; a search task
 * names its keywords, a direct one its tracking link (empty when the app is opened by package name).
 */
data class TaskResponseItem(
    val id: Int,
    val title: String,
    val award: Int,
    val type: Int,
    val rateType: Int,
    val trackingLink: String?,
    val packageName: String,
    val keywords: List<String>?
)
