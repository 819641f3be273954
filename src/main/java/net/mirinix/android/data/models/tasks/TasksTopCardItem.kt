package net.mirinix.android.data.models.tasks

import androidx.annotation.DrawableRes

/**
 * A top card of the tasks tab; additionalInfo names what its button opens.
 */
data class TasksTopCardItem(val title: String, val description: String, @DrawableRes val image: Int, val additionalInfo: String)
