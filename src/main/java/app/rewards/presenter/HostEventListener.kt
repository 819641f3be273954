package app.rewards.presenter

import t.a.a.m
import t.a.a.n

/**
 * Every event, whatever its content, navigates to destination 2.
 */
class HostEventListener(val hostPresenter: HostPresenter) : n {
    override fun a(event: m) {
        hostPresenter.activityPresenter.navigate(2)
    }
}
