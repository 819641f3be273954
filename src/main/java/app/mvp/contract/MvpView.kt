/*
 * The contract each screen offers its presenter: a context, hiding progress and logging out.
 */
package app.mvp.contract

import android.content.Context

interface MvpView {
    fun getContext(): Context
    fun hideProgress()
    fun logout()
}
