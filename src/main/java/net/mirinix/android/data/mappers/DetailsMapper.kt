/*
 * Turns balance and referral responses into ordered lists of detail rows, where list order is
 * display order. Each row gets a localized title, a value (mostly formatted through ViewUtils),
 * and icon, tint and background resources. The tint and background differ between the balance and
 * referral lists.
 */
package net.mirinix.android.data.mappers

import com.game.cash.rewards.R

import java.util.ArrayList

import app.game.view.ViewUtils

import net.mirinix.android.data.models.details.DetailsItem
import net.mirinix.android.data.models.details.DetailsSimpleItem
import net.mirinix.android.data.models.details.ProgressItem
import net.mirinix.android.data.models.referral.DetailsType
import net.mirinix.android.data.responses.BalanceDetailsResponse
import net.mirinix.android.data.responses.ReferralResponse

internal class DetailsMapper {

    /**
     * Yields two rows, balance then paid, both typed as currency and sharing the balance tint and
     * background.
     */
    fun transformToBalance(details: BalanceDetailsResponse): List<DetailsItem> {
        val list = ArrayList<DetailsItem>()

        list.add(
            DetailsSimpleItem(
                ViewUtils.getString(R.string.balance_title),
                ViewUtils.formatAmount(details.balance),
                DetailsType.CURRENCY,
                R.drawable.ic_purse,
                R.color.colorBalanceIcon,
                R.drawable.shape_balance_icon
            )
        )

        list.add(
            DetailsSimpleItem(
                ViewUtils.getString(R.string.balance_details_paid),
                ViewUtils.formatAmount(details.paid),
                DetailsType.CURRENCY,
                R.drawable.ic_paid,
                R.color.colorBalanceIcon,
                R.drawable.shape_balance_icon
            )
        )

        return list
    }

    /**
     * Yields four rows: a referral level progress row, then the referral balance, the reward rate
     * and the paid amount.
     */
    fun transformToReferral(details: ReferralResponse): List<DetailsItem> {
        val list = ArrayList<DetailsItem>()
        // Level, progress, maximum and percent are copied straight from the referrals block of the
        // response.
        list.add(
            ProgressItem(
                ViewUtils.getString(R.string.referral_details_referrals),
                details.referrals.level,
                details.referrals.currentProgress,
                details.referrals.maxProgress,
                details.referrals.percent,
                R.drawable.ic_referrals,
                R.color.colorReferralIcon,
                R.drawable.shape_referral_level
            )
        )

        // Reuses the purse icon from the balance list but with referral colours.
        list.add(
            DetailsSimpleItem(
                ViewUtils.getString(R.string.referral_details_referral_balance),
                ViewUtils.formatAmount(details.balance),
                DetailsType.CURRENCY,
                R.drawable.ic_purse,
                R.color.colorReferralIcon,
                R.drawable.shape_referral_icon
            )
        )

        // The award is shown as the raw number plus a percent sign, so 10 becomes "10%". It skips
        // formatAmount and is typed OTHER rather than CURRENCY.
        list.add(
            DetailsSimpleItem(
                ViewUtils.getString(R.string.referral_details_reward),
                details.award.toString() + "%",
                DetailsType.OTHER,
                R.drawable.ic_award,
                R.color.colorReferralIcon,
                R.drawable.shape_referral_icon
            )
        )

        list.add(
            DetailsSimpleItem(
                ViewUtils.getString(R.string.referral_details_paid),
                ViewUtils.formatAmount(details.paid),
                DetailsType.CURRENCY,
                R.drawable.ic_paid,
                R.color.colorReferralIcon,
                R.drawable.shape_referral_icon
            )
        )

        return list
    }

}
