/*
 * Shows the profile tab. On setup it wires eight buttons to ProfileActionClickListener with
 * actions 0 to 7 in list order, shows the balance held by MainActivity and asks ProfilePresenter
 * to load the profile. The presenter answers through showProfile, which stores the item, fills in
 * the name, level name and level ring, and hands the progress grid its items. Returning OK from
 * request 4216 loads the profile again.
 */
package app.scratch.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.main.adapters.DetailsAdapter
import app.game.view.ViewUtils
import app.mvp.fragment.BaseFragment
import app.rewards.presenter.ProfilePresenter
import app.rewards.view.ProfileView
import app.util.RewardUtils
import com.game.cash.rewards.R
import com.github.lzyzsd.circleprogress.DonutProgress
import net.mirinix.android.data.models.details.DetailsItem
import net.mirinix.android.data.models.details.ProgressItem
import net.mirinix.android.data.models.profile.ProfileItem
import net.mirinix.android.data.responses.ProgressResponse
import net.mirinix.android.screens.MainActivity
import unnamed.ProfileActionClickListener

/**
 * The profile tab: the name, the main screen's balance, the profile's level ring and the videos and
 * referrals progress, with the buttons of ProfileActionClickListener (0 settings .. 7 twitter).
 */
class ProfileFragment : BaseFragment<MainActivity, ProfilePresenter>(), ProfileView {

    /** Set once the profile is loaded; the settings button loads it first until then. */
    lateinit var profileItem: ProfileItem

    private val mainActivity: MainActivity get() = requireBaseActivity()

    /**
     * The grid starts with a single DetailsItem(-1) row until showProfile hands it the progress
     * items.
     */
    private val adapter = DetailsAdapter(mutableListOf(DetailsItem(-1)))

    override fun getTitle() = ViewUtils.getString(R.string.profile_title)

    override fun getLayoutId() = R.layout.fragment_profile

    override fun createPresenter() = ProfilePresenter(this)

    override fun initViews(rootView: View) {
        rootView.findViewById<RecyclerView>(R.id.rvProfileProgress).apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = this@ProfileFragment.adapter
        }
        // A button's index in this list is the action number its listener gets, so reordering
        // these ids changes which action each button runs.
        listOf(R.id.btnProfileSettings, R.id.btnProfileBalance, R.id.btnProfileReferral, R.id.btnProfilePolicy,
            R.id.btnProfileShare, R.id.btnProfileRate, R.id.btnProfileFacebook, R.id.btnProfileTwitter)
            .forEachIndexed { action, id -> rootView.findViewById<View>(id).setOnClickListener(ProfileActionClickListener(action, this)) }
        updateBalance()
        presenter.loadProfile()
    }

    override fun showProfile(item: ProfileItem, profile: ProgressResponse, progress: List<ProgressItem>) {
        // The item is kept before the view check, so it is set even when the view is gone and the
        // rest of the method is skipped.
        profileItem = item
        val root = view ?: return
        root.findViewById<TextView>(R.id.tvProfileName).text = item.name
        root.findViewById<TextView>(R.id.tvProfileLevel).text = RewardUtils.getLevelName(profile.level)
        root.findViewById<DonutProgress>(R.id.pbProfileLevel).progress = profile.percent
        adapter.setItems(progress)
    }

    /** Shows the main screen's balance; MainActivity calls it when the balance comes in. */
    fun updateBalance() {
        // Without a view this does nothing, so the balance appears only once the view exists.
        view?.findViewById<TextView>(R.id.tvProfileBalance)?.text = ViewUtils.formatAmount(mainActivity.balance)
    }

    /** Saved settings (request 4216) are loaded again. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other results, and settings left without saving, keep the shown profile as it is.
        if (requestCode == 4216 && resultCode == Activity.RESULT_OK) presenter.loadProfile()
    }
}
