/*
 * Loads the profile and gives the view three things from one reply: the profile item, the raw
 * profile inside its progress, and that progress mapped by ProfileProgressMapper.
 */
package app.rewards.presenter

import app.network.ApiCallback
import app.network.ApiClient
import app.mvp.contract.MvpPresenter
import app.rewards.view.ProfileView
import net.mirinix.android.data.mappers.ProfileProgressMapper
import net.mirinix.android.data.responses.ProfileResponse

class ProfilePresenter(val view: ProfileView) : MvpPresenter<ProfileView> {

    internal val mapper = ProfileProgressMapper()

    fun loadProfile() {
        ApiClient.service.loadProfile().enqueue(object : ApiCallback<ProfileResponse>(view) {
            override fun onSuccess(body: ProfileResponse) {
                // body.progress is read twice: once for its profile field as is, and once whole
                // through the mapper.
                this@ProfilePresenter.view.showProfile(body.profileItem, body.progress.profile, mapper.transformTo(body.progress))
            }

        })
    }

}
