package app.rewards.view

import app.mvp.contract.MvpView
import net.mirinix.android.data.models.details.ProgressItem
import net.mirinix.android.data.models.profile.ProfileItem
import net.mirinix.android.data.responses.ProgressResponse

/**
 * The profile tab: the profile, its own level and the progress rows.
 */
interface ProfileView : MvpView {
    /**
     * ProfileFragment keeps item for the settings button and reads the level and percent from
     * profile.
     */
    fun showProfile(item: ProfileItem, profile: ProgressResponse, progress: List<ProgressItem>)
}
