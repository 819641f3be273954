/*
 * Lists two video offers, Vungle worth 10 coins and AdColony worth 2, and plays the tapped one
 * through its SDK. The presenter is built with a VideoRewardPresenter for the host activity.
 * Building VideosPresenter registers the AdColony reward listener, which adds 2 coins per reward.
 * On tap, Vungle is started if needed, and its init listener loads the placement.
 */
package app.scratch.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mvp.activity.BaseActivity
import app.mvp.fragment.BaseFragment
import app.rewards.presenter.VideoRewardPresenter
import app.rewards.presenter.VideosPresenter
import app.rewards.presenter.VungleInitListener
import app.ui.viewholder.VideoHolder
import com.game.cash.rewards.R
import com.vungle.warren.Vungle
import t.a.a.AdColony
import t.a.a.AdColonyInterstitial
import t.a.a.AdColonyInterstitialListener

/**
 * The videos tab (tab 4): the video offers, each with the coins it brings; a tap plays one.
 */
class RewardsFragment : BaseFragment<BaseActivity<*>, VideosPresenter>() {

    /** A video offer: its title, its coins and what a tap plays. */
    class VideoOffer(val title: Int, val coins: Int, val play: () -> Unit)

    /**
     * The activity reference is taken when the presenter is created, so the reward presenter's
     * toasts and balance updates go to that activity.
     */
    override fun createPresenter() = VideosPresenter(VideoRewardPresenter(activity))

    override fun getTitle(): String = RewardsFragment::class.java.simpleName

    override fun getLayoutId() = R.layout.fragment_rewards

    override fun initViews(rootView: View) {
        // These coins only fill each row's text; AdColonyRewardListener adds its own fixed 2.
        val videos = listOf(
            VideoOffer(R.string.videos_vungle_title, 10, ::playVungle),
            VideoOffer(R.string.videos_adcolony_title, 2, ::playAdColony)
        )
        rootView.findViewById<RecyclerView>(R.id.rv_videos).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = VideosAdapter(videos)
        }
    }

    /** Vungle loads and plays once its SDK is ready (VungleInitListener, VungleAdListener). */
    fun playVungle() {
        val listener = VungleInitListener(presenter.rewardPresenter)
        // An SDK that is already initialised skips init and calls the same onSuccess directly, so
        // both paths load the placement the same way.
        if (Vungle.isInitialized()) listener.onSuccess()
        else Vungle.init(getString(R.string.vungle_key), activity.applicationContext, listener)
    }

    /** AdColony plays its zone's video once filled; its reward reaches AdColonyRewardListener. */
    fun playAdColony() {
        AdColony.requestInterstitial(getString(R.string.adColony_zone_id), object : AdColonyInterstitialListener() {
            override fun onRequestFilled(ad: AdColonyInterstitial) {
                // Only a filled request is shown; the listener's other outcomes are left at their
                // defaults.
                ad.show()
            }
        })
    }

    inner class VideosAdapter(val videos: List<VideoOffer>) : RecyclerView.Adapter<VideoHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VideoHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_video, parent, false))

        override fun getItemCount() = videos.size

        override fun onBindViewHolder(holder: VideoHolder, position: Int) {
            holder.titleText.setText(videos[position].title)
            holder.rewardedText.text = getString(R.string.videos_reward, videos[position].coins)
            // The offer is looked up by the row's position when it is tapped.
            holder.itemView.setOnClickListener { videos[holder.adapterPosition].play() }
        }
    }
}
