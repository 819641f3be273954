/*
 * A presenter that only keeps the view it was built with and adds no behavior.
 */
package app.mvp

import app.mvp.contract.MvpPresenter
import app.mvp.contract.MvpView

class BasePresenter(val view: MvpView) : MvpPresenter<MvpView>
