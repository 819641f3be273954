package net.mirinix.android.data.models.details

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * A level with the progress towards the next one, shown as a ring.
 */
class ProgressItem(
    val title: String,
    val level: Int,
    val currentProgress: Int,
    val maxProgress: Int,
    val percent: Float,
    @DrawableRes val icon: Int,
    @ColorRes val color: Int,
    @DrawableRes val levelShape: Int
) : DetailsItem(1)
