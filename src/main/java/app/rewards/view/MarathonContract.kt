/*
 * What the marathon screen asks of its presenter; loadProgress takes a timer's id.
 */
package app.rewards.view

import app.mvp.contract.MvpPresenter

interface MarathonContract : MvpPresenter<MarathonView> {
    fun loadTasks()
    fun loadMarathon()
    fun claimMarathon()
    fun loadActiveTasks()
    fun loadProgress(timerId: Int)
    fun loadPartners()
}
