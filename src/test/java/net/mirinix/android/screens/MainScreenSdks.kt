package net.mirinix.android.screens

import app.network.utils.NetworkUtils
import com.seldara.android.internal.InitProvider
import com.seldara.android.internal.AdServiceImpl
import ly.persona.sdk.campaign.Environment
import org.robolectric.Robolectric

/**
 * For tests that open MainActivity: the SDKs that it starts find no server of theirs on this
 * machine, and the ad service starts in its provider, as Android starts it with the app.
 */
fun startSdksHere() {
    NetworkUtils.baseUrl = "http://127.0.0.1:9/"
    Environment.PROD.url = "http://127.0.0.1:9/api"
    AdServiceImpl.baseUrl = "http://127.0.0.1:9/"
    // Must run before MainActivity is built. The SDKs it starts read these addresses, and the
    // provider starts the ad service.
    Robolectric.setupContentProvider(InitProvider::class.java)
}
