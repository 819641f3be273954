// The views of activity_referral that ReferralActivity names (the Kotlin synthetics' replacement).
package kotlinx.android.synthetic.main.activity_referral

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.game.cash.rewards.R

/**
 * Typed as RecyclerView so callers can set an adapter without a cast.
 */
val Activity.rvReferralDetails: RecyclerView get() = findViewById(R.id.rvReferralDetails)
val Activity.toolbar_referral: Toolbar get() = findViewById(R.id.toolbar_referral)
val Activity.ivReferralInfo: View get() = findViewById(R.id.ivReferralInfo)
/**
 * Same name and id as the property in the activity_main package. Which one a file gets depends on
 * its import, and both search the given Activity for that id.
 */
val Activity.ivInfoClose: View get() = findViewById(R.id.ivInfoClose)
val Activity.tvReferralCopy: View get() = findViewById(R.id.tvReferralCopy)
val Activity.tvReferralShare: View get() = findViewById(R.id.tvReferralShare)
