package app.scratch.ui

import android.os.Looper
import androidx.fragment.app.Fragment
import app.mvp.BasePresenter
import app.mvp.activity.BaseActivity
import com.game.cash.rewards.R
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A screen that shows one tab, as the main screen does, for the tabs' tests. */
class TabHost : BaseActivity<BasePresenter>() {
    override fun createPresenter() = BasePresenter(this)
    override fun getLayoutId() = R.layout.widget_progress_view
    override fun initViews() {}

    companion object {
        /**
         * commitNow adds the tab synchronously. idle then runs the work the tab posted while
         * starting.
         */
        fun <F : Fragment> show(tab: F): F {
            val host = Robolectric.buildActivity(TabHost::class.java).setup().get()
            host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
            shadowOf(Looper.getMainLooper()).idle()
            return tab
        }

        /** Runs the main looper until the condition holds, while answers and callbacks come in. */
        fun settle(condition: () -> Boolean) {
            // Unlike the other settle helpers, idle() never moves the clock, so delayed posts do
            // not run here.
            val end = System.currentTimeMillis() + 10_000
            while (!condition() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            assertTrue("timed out", condition())
        }
    }
}
