package net.mirinix.android

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.network.ApiClient
import app.network.utils.NetworkUtils
import app.util.AdPrefs
import com.seldara.android.internal.InitProvider
import com.seldara.android.internal.AdServiceImpl
import ly.persona.sdk.campaign.Environment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.app.AppServer
import java.io.File

/**
 * The start command (README, "Start"): starts the server stand-in, points the app at it, starts the
 * manifest's launcher activity as Android would (the application first), lets the looper and the
 * network settle, prints the screen's texts and saves a screenshot to target/start-screen.png; then
 * does the same with the main screen that the start opens (target/main-screen.png).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartRun {

    @Test
    fun start() {
        val server = AppServer().start()
        // The API base is set before the application's screens are built, so every call goes to
        // the local server.
        ApiClient.baseUrl = server.url
        val app = RuntimeEnvironment.getApplication()
        // This fixed id is the same one passed to signUp, so the server recognises this device.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "start-run-device")
        // A device on which the privacy policy was accepted before, so the start goes on to the server,
        // and that signed up before, so the server gives its session back and the main screen opens.
        AdPrefs.prefs.edit().putBoolean("privacy.policy.accepting", true).commit()
        server.signUp("start-run-device", "US")
        // The SDKs that the main screen starts find no server of theirs on this machine; the ad
        // service starts in its provider, as Android starts the manifest's providers with the app.
        NetworkUtils.baseUrl = "http://127.0.0.1:9/"
        Environment.PROD.url = "http://127.0.0.1:9/api"
        AdServiceImpl.baseUrl = "http://127.0.0.1:9/"
        Robolectric.setupContentProvider(InitProvider::class.java)

        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // The launcher is resolved from the manifest rather than named. The !! fails here if no
        // launcher activity is declared.
        val component = app.packageManager.resolveActivity(launcher, 0)!!.activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(component) as Class<Activity>, launcher).setup().get()

        settle(server)
        show(activity, "target/start-screen.png")

        // The start ends by starting the main screen: it opens from the intent the start sent.
        val main = shadowOf(activity).nextStartedActivity
        // If the start screen started nothing, only the first screenshot is taken.
        if (main != null) {
            @Suppress("UNCHECKED_CAST")
            val mainActivity = Robolectric.buildActivity(Class.forName(main.component!!.className) as Class<Activity>, main).setup().get()
            settle(server)
            show(mainActivity, "target/main-screen.png")
        }
        server.stop()
    }

    /**
     * The wait ends once 700 ms pass with no new request, and every new request restarts it. For
     * example, requests at 0 ms and 300 ms end the wait no sooner than 1000 ms.
     */
    private fun settle(server: AppServer) {
        var seen = -1
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() - quietSince < 700) {
            shadowOf(Looper.getMainLooper()).idle()
            if (server.requests.size != seen) {
                seen = server.requests.size
                quietSince = System.currentTimeMillis()
            }
            Thread.sleep(20)
        }
        println("Server requests: ${server.requests}")
    }

    private fun show(activity: Activity, path: String) {
        val app = RuntimeEnvironment.getApplication()
        val decor = activity.window.decorView
        val metrics = app.resources.displayMetrics
        // Nothing lays out the window in this test, so it is measured and laid out by hand at the
        // display size. At w360dp-h640dp and xhdpi that is 720×1280 px.
        decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        println("Screen: ${activity.javaClass.simpleName}")
        printTexts(decor)
        val bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val file = File(path)
        // PNG is lossless, so the quality of 100 has no effect on the output.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    private fun printTexts(view: View) {
        // Hidden views are skipped together with their children.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
