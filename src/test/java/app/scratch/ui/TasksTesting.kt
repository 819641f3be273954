package app.scratch.ui

import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.mvp.activity.BaseActivity
import app.mvp.contract.MvpPresenter
import app.mvp.contract.MvpView
import app.network.ApiClient
import app.util.AdPrefs
import com.game.cash.rewards.R
import net.mirinix.android.data.models.marathon.MarathonItem
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.app.AppServer
import java.time.Duration
import java.time.LocalDate

/**
 * Hosts the tasks tab the way MainActivity does (MainActivity is not in the build yet): the
 * fragment with the "ex.marathon.item" argument, replacing the content, tagged with its title.
 */
class TasksHostActivity : BaseActivity<MvpPresenter<MvpView>>() {
    /**
     * An empty presenter: the host needs no behaviour of its own.
     */
    override fun createPresenter() = object : MvpPresenter<MvpView> {}
    override fun getLayoutId() = R.layout.widget_progress_view
    override fun initViews() {
        // The fragment is created through its no-argument constructor, as the framework does when
        // it recreates one.
        val fragment = TasksFragment::class.java.newInstance().apply {
            // Passes the intent's marathon item on as the fragment's argument.
            arguments = Bundle().apply { putParcelable("ex.marathon.item", intent.getParcelableExtra<MarathonItem>("ex.marathon.item")) }
        }
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment, fragment.getTitle()).commit()
    }
}

/** Runs the main looper until the condition holds, while the server's answers come in. */
fun settle(condition: () -> Boolean) {
    // Each round moves the clock 20 ms so delayed posts run. The sleep lets network threads
    // deliver answers. Gives up after 10 s.
    val end = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(10)
    }
    assertTrue("timed out", condition())
}

/** A signed-in user on day [day] of a marathon that started today, its reward not claimed yet. */
fun signIn(server: AppServer, day: Int = 2): AppServer.User {
    ApiClient.baseUrl = server.url
    // The day can be changed per test. lastVisit is today, so the marathon counts as started
    // today.
    val user = server.signUp("device-1", "US").apply { marathonId = 5; this.day = day; lastVisit = LocalDate.now() }
    // commit is synchronous, so the token is stored before the tab makes its first request.
    AdPrefs.prefs.edit().putString("pref.token", user.token).commit()
    return user
}

fun startTasksTab(user: AppServer.User, server: AppServer): TasksHostActivity {
    // The marathon has as many days as the server has awards.
    val marathon = MarathonItem(user.marathonId, user.day, server.awards.size, 1, server.awards)
    val intent = android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), TasksHostActivity::class.java)
        .putExtra("ex.marathon.item", marathon)
    return Robolectric.buildActivity(TasksHostActivity::class.java, intent).setup().get()
}

fun RecyclerView.row(position: Int): View {
    // A row's holder is null until it is laid out, and again after it is scrolled off and
    // recycled.
    settle { findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** A finger's tap at (x, y) of the view: unlike performClick, a disabled view ignores it. */
fun View.tap(x: Float = 1f, y: Float = 1f) {
    // Both events share one down time, and the up comes 10 ms later, so it reads as a tap rather
    // than a long press.
    val now = SystemClock.uptimeMillis()
    dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
    dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0))
    // A click from a touch is posted on ACTION_UP, so the looper must run before its effect shows.
    shadowOf(Looper.getMainLooper()).idle()
}
