/*
 * Builds the profile progress section from a profile progress response: one ProgressItem for
 * videos, then one for referrals.
 */
package net.mirinix.android.data.mappers

import com.game.cash.rewards.R

import java.util.ArrayList

import app.game.view.ViewUtils

import net.mirinix.android.data.models.details.ProgressItem
import net.mirinix.android.data.responses.ProfileResponse

internal class ProfileProgressMapper {

    /**
     * Both rows share the balance tint and profile level background. They differ only in title,
     * icon and the sub-response they read level, progress, maximum and percent from.
     */
    fun transformTo(info: ProfileResponse.ProfileProgressResponse): List<ProgressItem> {
        val list = ArrayList<ProgressItem>()

        // Values are passed on unchanged, so percent is not recomputed from current and maximum
        // progress.
        list.add(
            ProgressItem(
                ViewUtils.getString(R.string.profile_progress_videos_title),
                info.videos.level,
                info.videos.currentProgress,
                info.videos.maxProgress,
                info.videos.percent,
                R.drawable.ic_navigation_videos,
                R.color.colorBalanceIcon,
                R.drawable.shape_profile_level
            )
        )

        list.add(
            ProgressItem(
                ViewUtils.getString(R.string.profile_progress_referrals_title),
                info.referrals.level,
                info.referrals.currentProgress,
                info.referrals.maxProgress,
                info.referrals.percent,
                R.drawable.ic_profile_info_referral,
                R.color.colorBalanceIcon,
                R.drawable.shape_profile_level
            )
        )

        return list
    }

}
