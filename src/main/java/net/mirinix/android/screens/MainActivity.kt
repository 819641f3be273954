/*
 * Runs the app's main screen: a bottom bar swaps fragments in one container, a slide-up menu opens
 * from the "more" item, and the toolbar shows the balance. initViews shows the tasks fragment,
 * wires the menu and toolbar clicks, then starts the ad and offer SDKs and preloads an AppLovin
 * rewarded video. currentTab and menuClosed are shared by showTab, selectBottomNavItem and the
 * navigation listener, which lets the profile take the games slot without the games fragment
 * replacing it. showRewardedAd relies on loadRewardedAd having set myIncent, and the balance is
 * fetched on each resume and pushed to the toolbar and to a shown profile fragment.
 */
package net.mirinix.android.screens

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView

import com.adscendmedia.sdk.ui.OffersActivity
import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdRewardListener
import com.applovin.sdk.AppLovinAdVideoPlaybackListener
import com.applovin.sdk.AppLovinSdk
import com.game.cash.rewards.R
import com.google.android.gms.ads.MobileAds
import com.google.firebase.iid.FirebaseInstanceId

import java.io.File
import java.util.Arrays

import kotlinx.android.synthetic.main.activity_main.*

import net.mirinix.android.data.models.marathon.MarathonItem

import org.json.JSONArray
import org.json.JSONObject

import androidx.core.os.bundleOf
import ads.api.AdService
import ads.api.PlayerMetaData
import ads.sdk.campaign.support.AsyncExecutor
import app.mvp.activity.BaseActivity
import app.mvp.fragment.BaseFragment
import app.rewards.presenter.BalancePresenter
import app.rewards.view.BalanceView
import app.listeners.TokenSuccessListener
import app.scratch.ui.EmptyFragment
import app.scratch.ui.GamesFragment
import app.scratch.ui.LuckyWheelFragment
import app.scratch.ui.ProfileFragment
import app.scratch.ui.ScratchesFragment
import app.scratch.ui.TasksFragment
import app.util.AdPrefs
import app.offers.util.SdkConfig
import app.ui.appContext
import app.ui.formatBalance
import app.ui.getStringRes
import app.ui.hide
import app.ui.show

import t.a.a.k1
import t.a.a.l3
import t.a.a.o2

import unnamed.MainMenuClickListener

import ly.persona.sdk.campaign.CreativeCache
import ly.persona.sdk.campaign.Logger
import ly.persona.sdk.campaign.SdkState
import org.jetbrains.anko.startActivity
import sdk.common.utils.StringUtils
import sdk.core.SdkCore

class MainActivity : BaseActivity<BalancePresenter>(), BalanceView {

    override fun createPresenter() = BalancePresenter(this)

    /**
     * Index of the tab last shown by showTab, from 0 to 4. showTab compares a new index against it
     * to choose the animation direction.
     */
    private var currentTab = DEFAULT_TAB_INDEX
    private var marathonItem: MarathonItem? = null
    /**
     * Assigned only in showRewardedAd before an ad is shown, and invoked only from that ad's
     * reward listener, so it is always set when called.
     */
    private lateinit var rewardCompleted: ((Boolean) -> Unit)
    private var rewardGranted = false
    /**
     * Replaced on every loadRewardedAd call. showRewardedAd reads it directly, so it must not run
     * before initNavigationAndSdks has reached loadRewardedAd.
     */
    private lateinit var myIncent: AppLovinIncentivizedInterstitial
    /**
     * A false value blocks both the games branch and the menu animation in the navigation
     * listener. The profile click and selectBottomNavItem set it to false, and selectBottomNavItem
     * sets it back to true.
     */
    var menuClosed = true
    /** The offer wall (AdscendMedia) start, built in initViews; the tasks tab's partner starts it. */
    lateinit var offersIntent: Intent

    override fun initViews() {
        // A null intent or a missing extra leaves marathonItem null, and the !! on the next lines
        // then throws, so callers must always pass this extra.
        marathonItem = intent?.getParcelableExtra("ex.marathon.item")
        // newInstance creates the fragment by reflection, so each fragment class used here needs a
        // public no-argument constructor.
        val fragment: BaseFragment<*, *> = TasksFragment::class.java.newInstance().apply {
            arguments = bundleOf("ex.marathon.item" to marathonItem!!)
        }
        supportFragmentManager.beginTransaction().apply {
            // The fragment's title doubles as its tag in the fragment manager.
            replace(R.id.container_main, fragment, fragment.getTitle())
            commit()
        }

        // Each item passes its own index from 1 to 9, together with this activity, to
        // MainMenuClickListener. The dimmed background passes 0.
        menu_profile.setOnClickListener(MainMenuClickListener(1, this))
        menu_videos.setOnClickListener(MainMenuClickListener(2, this))
        menu_balance.setOnClickListener(MainMenuClickListener(3, this))
        menu_referral.setOnClickListener(MainMenuClickListener(4, this))
        menu_share.setOnClickListener(MainMenuClickListener(5, this))
        menu_rate.setOnClickListener(MainMenuClickListener(6, this))
        menu_policy.setOnClickListener(MainMenuClickListener(7, this))
        menu_like.setOnClickListener(MainMenuClickListener(8, this))
        menu_follow.setOnClickListener(MainMenuClickListener(9, this))
        mainMenuBackground.setOnClickListener(MainMenuClickListener(0, this))

        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener(TokenSuccessListener(this))
        // This runs after the first fragment is committed, so the tasks tab is already in place
        // when the bottom bar listener is attached.
        initNavigationAndSdks()
    }

        fun selectBottomNavItem() {
            // When the profile opened tab 3 (menuClosed set false by the toolbar click), the games
            // item is selected again so the bottom bar highlights tab 3; the listener leaves the
            // profile in place while menuClosed is false, and the flag is then reset to true. With
            // tab 3 and menuClosed already true nothing is selected. On tab 4 menuClosed is set
            // false first, so reselecting "more" does not open the menu that was just closed.
            if (currentTab != 3 || !menuClosed) {
                if (currentTab == 4) menuClosed = false
                bottomNavigation.selectedItemId = when (currentTab) {
                    0 -> R.id.navigation_tasks        // tasks
                    1 -> R.id.navigation_lucky_wheel  // lucky_wheel
                    2 -> R.id.navigation_tickets      // tickets
                    // Profile and games share index 3; showTab still switches between them
                    // because their fragments differ.
                    3 -> R.id.navigation_games        // games, also used by the profile
                    4 -> R.id.navigation_more         // more
                    else -> R.id.navigation_tasks
                }
                if (!menuClosed) {
                    menuClosed = !menuClosed
                }
            }
        }

        fun showTab(index: Int, fr: BaseFragment<*, *>) {
            // Selecting the current index with the fragment already shown does nothing, so a
            // fragment created for it is discarded; another fragment on the same index (profile or
            // games on 3) replaces it. A higher index uses the prev animations and a lower or the
            // same one the next animations, giving the transition a direction.
            if (index != currentTab || supportFragmentManager.findFragmentById(R.id.container_main)?.javaClass != fr.javaClass) {
                if (index > currentTab) {
                    supportFragmentManager.beginTransaction().apply {
                        setCustomAnimations(R.anim.prev, R.anim.prev_end)
                        replace(R.id.container_main, fr, fr.getTitle())
                        commit()
                    }
                } else {
                    supportFragmentManager.beginTransaction().apply {
                        setCustomAnimations(R.anim.next, R.anim.next_end)
                        replace(R.id.container_main, fr, fr.getTitle())
                        commit()
                    }
                }
                currentTab = index
            }
        }

    private fun initNavigationAndSdks() {
        // Selecting an item, whether by tap or by setting selectedItemId in code, lands here. A
        // new fragment is built on each call even when showTab then discards it.
        bottomNavigation.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigation_tasks -> {
                    showTab(0, TasksFragment::class.java.newInstance().apply {
                        arguments = bundleOf("ex.marathon.item" to marathonItem!!)
                    })
                }

                R.id.navigation_lucky_wheel -> {
                    showTab(1, LuckyWheelFragment::class.java.newInstance().apply {
                        arguments = bundleOf()
                    })
                }

                R.id.navigation_tickets -> {
                    showTab(2, ScratchesFragment::class.java.newInstance().apply {
                        arguments = bundleOf()
                    })
                }

                R.id.navigation_games -> {
                    // menuClosed is false only while the toolbar's profile highlights this item.
                    if (menuClosed) showTab(3, GamesFragment::class.java.newInstance().apply {
                        arguments = bundleOf()
                    })
                }

                // Opening the menu fades in the background and slides up menuOther. While
                // menuClosed is false nothing is animated. The menu is hidden again by hideMenu.
                R.id.navigation_more -> {
                    var animation: Animation
                    if (menuClosed) {
                        // show
                        animation = AnimationUtils.loadAnimation(this, R.anim.alpha_show)
                        mainMenuBackground.apply {
                            show()
                            startAnimation(animation)

                            animation = AnimationUtils.loadAnimation(this@MainActivity, R.anim.up)
                            menuOther.apply {
                                show()
                                startAnimation(animation)
                            }
                        }
                    }
                }

                else -> {
                    // Any unknown item id shows an empty fragment on index 0, which animates like
                    // the tasks tab.
                    showTab(0, EmptyFragment::class.java.newInstance().apply {
                        arguments = bundleOf()
                    })
                }
            }
            // Returning true marks the tapped item as selected in the bottom bar.
            true
        }

        toolbar_iv_profile.setOnClickListener {
            // This must be set before selectBottomNavItem below. Its selection of the games item
            // would otherwise let the listener replace the profile with the games fragment.
            menuClosed = false

            showTab(3, ProfileFragment::class.java.newInstance().apply {
                arguments = bundleOf()
            })
            selectBottomNavItem()
        }

        // Closing the info overlay fades bgInfo out and hides it.
        ivInfoClose.setOnClickListener {
            val animation = AnimationUtils.loadAnimation(this, R.anim.alpha_hide)
            bgInfo.run {
                startAnimation(animation)
                hide()
            }
        }

        toolbar_iv_leaderboard.setOnClickListener {
            startActivity<LeaderboardActivity>()
        }

        // fyber
        SdkCore.start(getString(R.string.fyber_id), this).also {
            val userId: String = AdPrefs.playerId
            if (!it.started && StringUtils.isNotEmpty(userId)) {
                it.configuration.appSettings.userId = userId
            }
            it.initialize()
        }

        // admob
        MobileAds.initialize(appContext, getString(R.string.google_mobile_ads_id))

        // AdColony
        val appOptions = t.a.a.g()
        val adColonyUserId: String = AdPrefs.playerId
        l3.e(appOptions.d, "user_id", adColonyUserId)
        l3.k(appOptions.d, "keep_screen_on", true)

        val appId = getString(R.string.adColony_app_id)
        val zoneIds = arrayOf(getString(R.string.adColony_zone_id))
        val executor = t.a.a.b.a_4
        // The label scopes each return@adColony to this block, so the early exits below still let
        // OfferToro, Personaly, AdsCend and AppLovin set up.
        run adColony@{

            // When k1.a(0, null) returns true, the message is logged and the rest of the block is
            // skipped.
            if (k1.a(0, null)) {
                t.d.a.a.a.K(
                    0, 1, t.d.a.a.a.p(
                        "Cannot configure AdColony; configuration mechanism requires 5 ",
                        "seconds between attempts."
                    ), false
                )
                return@adColony
            }
            val looper = Looper.myLooper()
            // Looper.prepare throws if the thread already has a looper, so it is called only when
            // myLooper returns null.
            if (null == looper) {
                Looper.prepare()
            }
            val isConfigured: Boolean = s.o.a.l()
            // When configuration already exists and its options lack a true "reconfigurable" flag,
            // the app id must match and the zone ids must differ, otherwise the block stops.
            if (isConfigured
                && !s.o.a.g().o().d
                    .optBoolean("reconfigurable")
            ) {
                val context = s.o.a.g()
                if (!context.o().a_4.equals(appId)) {
                    t.d.a.a.a.K(
                        0,
                        1,
                        t.d.a.a.a.p(
                            "Ignoring call to AdColony.configure() as the app id does not ",
                            "match what was used during the initial configuration."
                        ),
                        false
                    )
                    return@adColony
                }
                val prevZoneIds =
                    context.o().b
                val zoneExecutor = o2.a_4
                var zonesUnchanged = false
                if (null != prevZoneIds) {
                    // Only a stored list with exactly one entry is compared. A longer list counts
                    // as changed, so configuration goes ahead.
                    if (1 == prevZoneIds.size) {
                        // Arrays.sort sorts both arrays in place before Arrays.equals compares
                        // them element by element. For example, ["z"] against a stored ["z"] is
                        // equal and ends the block.
                        Arrays.sort(zoneIds)
                        Arrays.sort(prevZoneIds)
                        zonesUnchanged = Arrays.equals(zoneIds, prevZoneIds)
                    }
                }
                if (zonesUnchanged) {
                    t.d.a.a.a.K(
                        0, 1, t.d.a.a.a.p(
                            "Ignoring call to AdColony.configure() as the same zone ids ",
                            "were used during the previous configuration."
                        ), false
                    )
                    return@adColony
                }
            }
            var zoneIdsInvalid = true
            var i = 0
            // zoneIds holds one entry, so the loop checks only index 0. Any non-empty entry clears
            // the invalid flag.
            while (i < 1) {
                if (null != zoneIds[i] && !zoneIds[i].equals("")) {
                    zoneIdsInvalid = false
                }
                i++
            }
            // An empty app id or zone id stops here, before s.o.a.e is set or appOptions is
            // filled.
            if (appId.equals("") || zoneIdsInvalid) {
                t.d.a.a.a.K(
                    0, 0, t.d.a.a.a.h(
                        "AdColony.configure() called with an empty app or zone id String."
                    ), false
                )
                return@adColony
            }
            s.o.a.e = true
            appOptions.a(appId)
            appOptions.b(zoneIds)
            s.o.a.b(this, appOptions, false)
            // If no file exists at this path, jsonObj stays empty. Its appId is then "", which
            // cannot equal the non-empty appId checked above, so the else branch builds fresh
            // values.
            val path = s.o.a.g().q().b() + "/adc3/AppInfo"
            var jsonObj = JSONObject()
            if (File(path).exists()) {
                jsonObj = l3.m(path)
            }
            val newObj = JSONObject()
            // For the same app, stored zone ids are kept and new ones are appended without
            // duplicates. For example, stored ["a"] plus new ["b"] gives ["a","b"], and new ["a"]
            // leaves ["a"].
            if (jsonObj.optString("appId").equals(appId)) {
                val array = jsonObj.optJSONArray("zoneIds") ?: JSONArray()
                for (id in zoneIds) {
                    var exists = false
                    for (j in 0 until array.length()) {
                        if (array.optString(j).equals(id)) exists = true
                    }
                    if (!exists) array.put(id)
                }
                l3.f(newObj, "zoneIds", array)
                l3.e(newObj, "appId", appId)
            } else {
                val array = JSONArray()
                for (id in zoneIds) array.put(id)
                l3.f(newObj, "zoneIds", array)
                l3.e(newObj, "appId", appId)
            }
            // newObj always carries both appId and zoneIds when it is passed with the path to
            // l3.o.
            l3.o(newObj, path)
        }

        // OfferToro
        val offertoroAppId = getString(R.string.offerToro_app_id)
        val offertoroSecretKey = getString(R.string.offerToro_secret_key)
        val offertoroPlayerId: String = AdPrefs.playerId
        // The three values are set on the shared SdkConfig instance, so later readers of it see
        // this player's ids.
        SdkConfig.getInstance().run {
            this.appId = offertoroAppId
            secretKey = offertoroSecretKey
            userId = offertoroPlayerId
        }

        // Personaly
        if (SdkState.isInitialized()) {
            // When the SDK is already initialized, only the ready task is posted to the main
            // thread. No new state is created.
            Handler(Looper.getMainLooper()).post(SdkState.ReadyTask(null))
        } else {
            Log.i("PersonaSdkLog", "enableLogging: false")
            Logger.logcatEnabled = false
            Logger.storeEnabled = false
            // A fresh SdkState becomes the shared instance before InitTask runs on AsyncExecutor's
            // executor.
            SdkState.instance = SdkState(this, "YOUR_PERSONALY_APP_ID")
            Logger.logInfoWithTag("Personaly", String.format("Initialize sdk with appId = %s", "YOUR_PERSONALY_APP_ID"))
            SdkState.InitTask(null).apply {
                AsyncExecutor.executor.execute(this)
            }
        }
        CreativeCache.enabled = true

        // AdsCend
        val publisherId = getString(R.string.adscend_publisher_id)
        val adwallId = getString(R.string.adscend_wall_id)
        val subId: String = AdPrefs.playerId

        // The three extras ride on this intent, and the tasks tab's partner starts it as is.
        offersIntent = Intent(this, OffersActivity::class.java)
        offersIntent.putExtra("pub_Id", publisherId)
        offersIntent.putExtra("adwall_Id", adwallId)
        offersIntent.putExtra("sub_id1", subId)

        val playerId = AdPrefs.playerId
        // A longer id throws out of initNavigationAndSdks, so AdService metadata, AppLovin setup
        // and the rewarded preload below never run.
        if (playerId.length > 65535) {
            throw IllegalArgumentException("Player ID can not be more than 65535 characters")
        }
        val playerdata: MutableMap<String, String> = HashMap()
        playerdata["playerid"] = playerId

        PlayerMetaData(playerdata, null).also {
            AdService.get().setPlayerMetaData(it)
        }

        // AppLovin
        AppLovinSdk.getInstance(this).mediationProvider = "max"
        // The SDK is initialized before loadRewardedAd creates its first interstitial.
        AppLovinSdk.initializeSdk(this)

        loadRewardedAd()
    }

    /**
     * This reverses the "more" animation: the background fades out and menuOther slides down. Both
     * views are hidden right after their animations start.
     */
    fun hideMenu() {
        var animation = AnimationUtils.loadAnimation(this, R.anim.alpha_hide)
        mainMenuBackground.run {
            startAnimation(animation)
            hide()
        }
        animation = AnimationUtils.loadAnimation(this, R.anim.down)
        menuOther.run {
            startAnimation(animation)
            hide()
        }
    }

    /**
     * Each call creates a new interstitial and preloads it. A successful load is only logged, and
     * a failed one shows a short toast, so showRewardedAd later checks readiness itself.
     */
    fun loadRewardedAd() {
        myIncent = AppLovinIncentivizedInterstitial.create(this).also {
            it.preload(object : AppLovinAdLoadListener {
                override fun adReceived(appLovinAd: AppLovinAd) {
                    Log.d("Applovin", "Rewarded video succesfully received.")
                }

                override fun failedToReceiveAd(errorCode: Int) {
                    val toast = Toast.makeText(
                        this@MainActivity,
                        getStringRes(R.string.adds_content_empty),
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                }
            })
        }
    }

    /**
     * The callback is stored before the readiness check. It is invoked only with true, from
     * userRewardVerified, and never for a declined, rejected or over-quota view.
     */
    fun showRewardedAd(reward: (Boolean) -> Unit) {
        rewardCompleted = reward

        if (myIncent.isAdReadyToDisplay) {
            myIncent.show(this, object : AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener {
                override fun videoPlaybackBegan(ad: AppLovinAd) {
                    Log.d("AppLovin","Video Started")
                }

                override fun videoPlaybackEnded(ad: AppLovinAd, percentViewed: Double, fullyWatched: Boolean) {
                    Log.d("AppLovin","Video fully watched")
                }

                override fun userRewardVerified(ad: AppLovinAd, response: MutableMap<String, String>) {
                    rewardGranted = true
                    rewardCompleted(true)
                    Log.d("Applovin", "Video fully watched.")
                }

                override fun userOverQuota(ad: AppLovinAd, response: MutableMap<String, String>) {
                    myIncent.preload(null)
                }

                override fun userDeclinedToViewAd(ad: AppLovinAd?) {
                    // Do nothing
                }

                override fun userRewardRejected(ad: AppLovinAd, response: MutableMap<String, String>) {
                    myIncent.preload(null)
                }

                // A failed validation builds a new interstitial through loadRewardedAd, then calls
                // preload(null) on that new instance.
                override fun validationRequestFailed(ad: AppLovinAd, i: Int) {
                    loadRewardedAd()
                    myIncent.preload(null)
                }
            })
        } else {
            // With no ad loaded, the user gets the dialog instead of a video, and the callback is
            // not invoked.
            showAdsNotLoadedDialog(R.string.ads_not_ready)
        }
    }

    /**
     * The dialog cannot be dismissed by back or by an outside tap. Its close, games and tasks
     * buttons each dismiss it first.
     */
    fun showAdsNotLoadedDialog(message: Int) {
        val dialog = layoutInflater.inflate(R.layout.dialog_ads_not_loaded, null, false)
        AlertDialog.Builder(this).apply {
            setCancelable(false)
            setView(dialog)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }.create().also { alert ->
            alert.window?.run {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            dialog.run {
                findViewById<TextView>(R.id.message).setText(message)
                findViewById<ImageButton>(R.id.close_popup).setOnClickListener {
                    alert.dismiss()
                }

                // Setting selectedItemId runs the navigation listener. Games still opens only
                // while menuClosed is true.
                findViewById<CardView>(R.id.open_games).setOnClickListener {
                    alert.dismiss()
                    bottomNavigation?.selectedItemId = R.id.navigation_games
                }

                findViewById<CardView>(R.id.open_tasks).setOnClickListener {
                    alert.dismiss()
                    bottomNavigation?.selectedItemId = R.id.navigation_tasks
                }
            }
        }.also { it.show() }
    }

    /**
     * The toolbar shows the balance field, formatted by formatBalance.
     */
    fun updateBalanceText() {
        toolbar_balance.text = formatBalance(balance)
    }

    fun refreshData() {
        presenter.fetchBalance()
    }

    /**
     * This holds the last value passed to onBalanceUpdated and starts at 0 until the first update.
     */
    var balance = 0f
    override fun onBalanceUpdated(balance: Float) {
        this.balance = balance
        updateBalanceText()

        // Only a ProfileFragment in the container is told to refresh. Other fragments are left as
        // they are.
        when(val fragment = supportFragmentManager.findFragmentById(R.id.container_main)) {
            is ProfileFragment -> fragment.updateBalance()
        }
    }

    override fun onResume() {
        super.onResume()
        // The balance is refetched on every resume, including the first one after creation.
        refreshData()
    }

    companion object {
        /** Tab index selected when the activity starts. */
        const val DEFAULT_TAB_INDEX = 0

        /**
         * JvmStatic lets Java code call these as static methods, with the target activity passed
         * in explicitly.
         */
        @JvmStatic fun hideMainMenu(activity: MainActivity) = activity.hideMenu()
        @JvmStatic fun selectBottomNavItem(activity: MainActivity) = activity.selectBottomNavItem()
        @JvmStatic fun showTab(activity: MainActivity, index: Int, fr: BaseFragment<*, *>) = activity.showTab(index, fr)
    }

    override fun getLayoutId() = R.layout.activity_main
}
