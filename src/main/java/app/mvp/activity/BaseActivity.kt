/*
 * A base activity that gives each screen a layout, a presenter and a full-screen progress overlay,
 * and implements the view contract. In onCreate the content is set, the overlay inflated, the
 * presenter created and initViews called, in that order, before the overlay is stacked on top.
 * Progress calls move to the UI thread so presenters may call them from any thread. Logout wipes
 * AdPrefs and restarts at StartActivity.
 */
package app.mvp.activity

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import app.mvp.contract.MvpPresenter
import app.mvp.contract.MvpView
import app.ui.hide
import app.ui.inflate
import app.ui.show
import app.util.AdPrefs
import com.game.cash.rewards.R
import net.mirinix.android.screens.StartActivity
import org.jetbrains.anko.startActivity
import androidx.appcompat.app.AppCompatActivity
import t.g.a.d

abstract class BaseActivity<out P : MvpPresenter<*>> : AppCompatActivity(), MvpView {

    /**
     * Set in onCreate before initViews runs, so subclasses may use it in initViews but not before
     * onCreate.
     */
    lateinit var presenter: @UnsafeVariance P
    /**
     * Added after the layout in onCreate, so when shown it covers the whole screen above the
     * content.
     */
    lateinit var progressView: View

    abstract fun createPresenter(): @UnsafeVariance P
    abstract fun getLayoutId(): Int

    abstract fun initViews()

    override fun getContext(): Context = this

    override fun hideProgress() {
        runOnUiThread { progressView.hide() }
    }

    open fun showProgress() {
        runOnUiThread { progressView.show() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        progressView = inflate(R.layout.widget_progress_view)
        // The presenter is created before initViews so that view setup can already reach it.
        presenter = createPresenter()
        initViews()

        // Added last so it sits above every view from the layout and from initViews.
        addContentView(
            progressView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        // third-party dialog shown each time an activity is created
        val dialogBuilder = d.a(this)
        dialogBuilder.n = 3f
        dialogBuilder.m = 7
        dialogBuilder.l = DismissCallback
        d(dialogBuilder.a_4, dialogBuilder).show()

    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            android.R.id.home -> {
                // Up navigation hides the soft keyboard, then goes back as the back key does.
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }


    /**
     * Implements the callback with an empty body, so the string it receives is ignored.
     */
    object DismissCallback : d.a.a_2 {
        override fun a(tag: String) {

        }
    }

    /**
     * Clears every stored preference in AdPrefs, opens StartActivity, then finishes this activity
     * and those below it in the task that share its affinity, so Back cannot return to a signed-in
     * screen.
     */
    override fun logout() {
        AdPrefs.prefs.edit().clear().apply()
        startActivity<StartActivity>()
        finishAffinity()
    }
}
