/*
 * A marker interface for presenters, typed covariantly by the view they drive.
 */
package app.mvp.contract

interface MvpPresenter<out V : MvpView>
