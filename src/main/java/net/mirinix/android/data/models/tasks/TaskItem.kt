package net.mirinix.android.data.models.tasks

import java.io.Serializable

/**
 * A task of the tasks tab, handed to the task screen in its intent.
 */
data class TaskItem(
    val id: Int,
    val title: String,
    val award: Int,
    @OwnTaskType val type: Int,
    @TaskRateType val rateType: Int,
    val trackingLink: String,
    val packageName: String,
    val keywords: List<String>
) : Serializable
