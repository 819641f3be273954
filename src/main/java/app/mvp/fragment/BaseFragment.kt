/*
 * A base fragment that ties a typed host activity to a presenter and a layout, and passes progress
 * and logout calls on to the host. onAttach stores the host, onCreateView creates the presenter
 * and inflates the layout, and onViewCreated hands the root view to initViews. Enter and exit
 * animations run on a hardware layer that is dropped when they end.
 */
package app.mvp.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import app.mvp.activity.BaseActivity
import app.mvp.contract.MvpPresenter
import app.mvp.contract.MvpView

abstract class BaseFragment<out A : BaseActivity<*>, out P : MvpPresenter<*>> : Fragment(), MvpView {

    lateinit var presenter: @UnsafeVariance P

    /**
     * Returns the stored host, so calling it before onAttach throws because the lateinit field is
     * still unset.
     */
    override fun getContext(): Context = activity

    fun requireBaseActivity(): @UnsafeVariance A = activity

    lateinit var activity: @UnsafeVariance A

    abstract fun getTitle(): String
    abstract fun getLayoutId(): Int

    abstract fun createPresenter(): @UnsafeVariance P

    abstract fun initViews(rootView: View)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not a BaseActivity.
        activity = requireActivity() as A
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Runs each time the view is created, so a fragment whose view is rebuilt gets a new
        // presenter.
        presenter = createPresenter()

        return inflater.inflate(getLayoutId(), container, false)
    }


    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        var anim: Animation? = super.onCreateAnimation(transit, enter, nextAnim)
        // If the superclass gives no animation but a resource id was passed, it is loaded here; an
        // id of 0 means none, and null is returned.
        if (anim == null && nextAnim != 0)
            anim = AnimationUtils.loadAnimation(activity, nextAnim)

        // The view draws into a hardware layer while it animates and goes back to normal drawing
        // when the animation ends.
        if (anim != null) {
            //apply hardware layer
            view?.setLayerType(View.LAYER_TYPE_HARDWARE, null)

            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationRepeat(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    //remove hardware layer
                    view?.setLayerType(View.LAYER_TYPE_NONE, null)
                }
            })
        }
        return anim
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews(view)
    }

    open fun releaseViews() {}

    override fun onDestroyView() {
        super.onDestroyView()
        // Called after the superclass has torn down the view, so subclasses can drop their view
        // references here.
        releaseViews()
    }

    override fun hideProgress() {
        activity.hideProgress()
    }

    override fun logout() {
        activity.logout()
    }
}
