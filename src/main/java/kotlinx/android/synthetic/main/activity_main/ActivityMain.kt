/*
 * Declares extension properties on Activity that look up the views of the activity_main layout by
 * id, each typed as the class its caller needs. Nothing is cached: each read runs findViewById
 * again, so a property only finds its view once the activity's content holds these ids.
 */
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.game.cash.rewards.R
import com.google.android.material.bottomnavigation.BottomNavigationView

// The views of activity_main that MainActivity uses, by their ids.

val Activity.menu_profile: View get() = findViewById(R.id.menu_profile)
val Activity.menu_videos: View get() = findViewById(R.id.menu_videos)
val Activity.menu_balance: View get() = findViewById(R.id.menu_balance)
val Activity.menu_referral: View get() = findViewById(R.id.menu_referral)
val Activity.menu_share: View get() = findViewById(R.id.menu_share)
val Activity.menu_rate: View get() = findViewById(R.id.menu_rate)
val Activity.menu_policy: View get() = findViewById(R.id.menu_policy)
val Activity.menu_like: View get() = findViewById(R.id.menu_like)
val Activity.menu_follow: View get() = findViewById(R.id.menu_follow)
val Activity.mainMenuBackground: View get() = findViewById(R.id.mainMenuBackground)
val Activity.menuOther: View get() = findViewById(R.id.menuOther)
/**
 * Typed as BottomNavigationView so callers can set its item listener without a cast.
 */
val Activity.bottomNavigation: BottomNavigationView get() = findViewById(R.id.bottomNavigation)
val Activity.toolbar_iv_profile: View get() = findViewById(R.id.toolbar_iv_profile)
val Activity.toolbar_iv_leaderboard: View get() = findViewById(R.id.toolbar_iv_leaderboard)
val Activity.toolbar_balance: TextView get() = findViewById(R.id.toolbar_balance)
val Activity.ivInfoClose: View get() = findViewById(R.id.ivInfoClose)
val Activity.bgInfo: View get() = findViewById(R.id.bgInfo)
