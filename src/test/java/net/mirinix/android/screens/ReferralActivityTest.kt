/*
 * Checks the referral screen against a local AppServer. setUp points ApiClient at the server,
 * signs up a user and stores its token and second promo code in AdPrefs before any activity is
 * built, because the screen reads them from there. The single test seeds the user's referral
 * counts and waits until all four detail rows are bound. It then checks the level ring, the coin
 * rows, the info overlay, copying and sharing the promo code, and the toolbar's back button.
 */
package net.mirinix.android.screens

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.network.ApiClient
import app.util.AdPrefs
import com.game.cash.rewards.R
import com.github.lzyzsd.circleprogress.DonutProgress
import net.mirinix.android.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.app.AppServer

@RunWith(RobolectricTestRunner::class)
class ReferralActivityTest {

    private lateinit var server: AppServer
    private lateinit var user: AppServer.User

    @Before
    fun setUp() {
        server = AppServer().start()
        ApiClient.baseUrl = server.url
        user = server.signUp("device-1", "US")
        // commit writes synchronously, so the values are stored before the activity's setup reads
        // them.
        AdPrefs.prefs.edit().putString("pref.token", user.token).putString("pref.secondary.promo", user.promoSecond).commit()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Reads a text view from a bound row; the !! fails the test if that position has not been laid
     * out yet.
     */
    private fun RecyclerView.text(position: Int, id: Int) =
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()

    @Test
    fun referralScreenListsTheLevelAndCoinsAndCopiesAndSharesThePromoCode() {
        user.referrals = 7
        user.referralEarned = 1340
        user.referralPaid = 100
        val activity = Robolectric.buildActivity(ReferralActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvReferralDetails)
        // Waiting for view holder 3 as well as the item count makes sure the last row is actually
        // laid out, not only present in the adapter.
        settle { list.adapter!!.itemCount == 4 && list.findViewHolderForAdapterPosition(3) != null }

        // 7 referrals: level 2, 2 of the 5 from 5 to 10, at the share of level 2.
        assertEquals("2", list.text(0, R.id.tv_item_progress_current_level))
        assertEquals("2/5", list.text(0, R.id.tv_item_progress_tasks_completed))
        val ring = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<DonutProgress>(R.id.pb_item_progress)
        // 2 of 5 referrals toward the next level fills the ring to 40 percent.
        assertEquals(40f, ring.progress)
        assertEquals(activity.getColor(R.color.colorReferralIcon), ring.finishedStrokeColor)
        // Earned coins carry a thousands separator: 1340 becomes "1,340 coins"; row 2 shows the
        // level's share and row 3 shows referralPaid.
        assertEquals("1,340 coins", list.text(1, R.id.tv_item_details_simple_tasks_conditional))
        assertEquals("10%", list.text(2, R.id.tv_item_details_simple_tasks_conditional))
        assertEquals("100 coins", list.text(3, R.id.tv_item_details_simple_tasks_conditional))

        val info = activity.findViewById<View>(R.id.bgInfo)
        // The info icon shows the bgInfo overlay, and its close icon hides it again.
        activity.findViewById<View>(R.id.ivReferralInfo).performClick()
        assertEquals(View.VISIBLE, info.visibility)
        activity.findViewById<View>(R.id.ivInfoClose).performClick()
        assertEquals(View.GONE, info.visibility)

        // Copy puts promoSecond on the system clipboard and confirms with a toast.
        activity.findViewById<View>(R.id.tvReferralCopy).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(user.promoSecond, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(activity.getString(R.string.referral_promo_copied), ShadowToast.getTextOfLatestToast())

        activity.findViewById<View>(R.id.tvReferralShare).performClick()
        // Share starts a chooser that wraps an ACTION_SEND intent whose text contains the promo
        // code.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(user.promoSecond))

        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar_referral)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        assertTrue(activity.isFinishing)
    }
}
