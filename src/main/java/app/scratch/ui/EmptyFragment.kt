/*
 * Placeholder fragment: it inflates R.layout.fragment_empty, backs it with a plain BasePresenter,
 * uses its unqualified class name as the title, and does no view setup or teardown.
 */
package app.scratch.ui

import android.view.View
import app.mvp.BasePresenter
import app.mvp.activity.BaseActivity
import app.mvp.contract.MvpPresenter
import app.mvp.fragment.BaseFragment
import com.game.cash.rewards.R

class EmptyFragment : BaseFragment<BaseActivity<*>, MvpPresenter<*>>() {
    override fun createPresenter(): MvpPresenter<*> {
        return BasePresenter(this)
    }

    override fun getTitle(): String {
        return EmptyFragment::class.java.simpleName
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_empty
    }

    /**
     * Both view hooks are empty because the layout has no views to bind or release.
     */
    override fun releaseViews() {}
    override fun initViews(rootView: View) {}
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
