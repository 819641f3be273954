package net.mirinix.android.data.models.details

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import net.mirinix.android.data.models.referral.DetailsType

/**
 * A titled value; a CURRENCY value is an amount of coins, an OTHER one is shown as it is.
 */
class DetailsSimpleItem(
    val title: String,
    val value: String,
    @DetailsType val valueType: Int,
    @DrawableRes val icon: Int,
    @ColorRes val color: Int,
    @DrawableRes val shape: Int
) : DetailsItem(0)
