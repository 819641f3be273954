/*
 * Maps numeric reward and level codes to UI resources and picks random levels.
 */
package app.util

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import app.ui.string
import com.game.cash.rewards.R
import java.util.Random

object RewardUtils {

    @ColorRes
    fun getColorRes(type: Int): Int {
        when (type) {
            1 -> return R.color.colorWebmoney
            2 -> return R.color.colorYandex
            3 -> return R.color.colorQiwi
            4 -> return R.color.colorMTC
            5 -> return R.color.colorTele2
            6 -> return R.color.colorMegafon
            7 -> return R.color.colorBeeline
            8 -> return R.color.colorPaypal
            9 -> return R.color.colorWOT
            10 -> return R.color.colorWarface
            11 -> return R.color.colorSteam
            12 -> return R.color.colorVK
            13 -> return R.color.colorPaytm
            14 -> return R.color.colorPlay
            15 -> return R.color.colorAmazon
            16 -> return R.color.colorPsn
            else -> return R.color.colorGold
        }
    }

    @DrawableRes
    fun getIconRes(type: Int): Int {
        when (type) {
            1 -> return R.drawable.ic_webmoney
            2 -> return R.drawable.ic_yandexmoney
            3 -> return R.drawable.ic_qiwi
            4 -> return R.drawable.ic_mts_logo
            5 -> return R.drawable.ic_tele2_logo
            6 -> return R.drawable.ic_megafon
            7 -> return R.drawable.ic_beeline
            8 -> return R.drawable.ic_paypal
            9 -> return R.drawable.ic_wot
            10 -> return R.drawable.ic_warface
            11 -> return R.drawable.ic_steam
            12 -> return R.drawable.ic_vk
            13 -> return R.drawable.ic_paytm
            14 -> return R.drawable.ic_googleplay
            15 -> return R.drawable.ic_amazon
            16 -> return R.drawable.ic_psn
            else -> return R.drawable.ic_star
        }
    }


    // random value in 0..12 that differs from current
    fun rollDifferent(current: Int = 0): Int {
        // Keeps calling itself until the roll differs. For example, with current 5 a roll of 5
        // repeats, while a roll of 7 returns 7. A current outside 0..12 always returns the first
        // roll.
        val level: Int = Random().nextInt(13)
        if (level == current)
            return rollDifferent(current)

        return level
    }

    fun getLevelName(level: Int): String {
        // Levels 1 to 5 use their own string with the level as argument. Any other level, such as
        // 0 or 6, uses the level 1 string with argument 0.
        return when (level) {
            1 -> R.string.profile_level_name_1.string(level)
            2 -> R.string.profile_level_name_2.string(level)
            3 -> R.string.profile_level_name_3.string(level)
            4 -> R.string.profile_level_name_4.string(level)
            5 -> R.string.profile_level_name_5.string(level)
            else -> R.string.profile_level_name_1.string(0)

        }
    }
}
