/*
 * Drives a web page screen. When the view is created it shows progress and loads the URL, and it
 * hides progress once the page loads. Network state changes arrive through a listener that starts
 * at construction and stops in destroy, and each change shows a bar. WebPresentationScreen ties
 * the concrete presenter and view together for links.
 */
package com.elberex.core.screens.presentation

import com.elberex.core.app.BaseApp
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

class PresentationArguments(val url: String) : ScreenArguments()

/**
 * Opens the page and shows the state of the network over it.
 */
open class PresentationPresenter<P : PresentationPresenter<P, V, R, A>, V : PresentationAndroidView<V, P>, R : Router, A : PresentationArguments> :
    Presenter<R, V, Interactor, A>() {
    /**
     * Taken from the application injector during construction, so BaseApp.assembly must be built
     * before any presenter is made.
     */
    private val network = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    /** The online bar tells of a return only: the network comes as available at once when listened to. */
    private var wasOffline = false
    private val listening = network.listen { state ->
        when (state) {
            NetworkStateProvider.State.ONLINE -> if (wasOffline) view.setNetworkOnlineBar()
            NetworkStateProvider.State.LOST -> view.setNetworkUnstableBar()
            NetworkStateProvider.State.CONNECTING -> view.setNetworkConnectingBar()
        }
        // Any state other than ONLINE sets the flag. LOST followed by ONLINE shows the online bar,
        // while a first ONLINE shows nothing.
        wasOffline = state != NetworkStateProvider.State.ONLINE
    }

    override fun viewCreated() {
        view.fadeInProgress()
        view.openUrl(arguments.url)
    }

    fun onPageLoaded() = view.fadeOutProgress()

    /**
     * A failed page load shows the same bar as a lost network.
     */
    fun onPageError() = view.setNetworkUnstableBar()

    /**
     * Checks the connection before refreshing and shows a toast when offline.
     * onRefreshClickSupport refreshes without checking.
     */
    fun onRefreshClick() = if (network.isConnected()) view.refresh() else view.showNetworkErrorToast()

    fun onRefreshClickSupport() = view.refresh()

    /**
     * Stops the listener registered at construction, so it stops calling the view.
     */
    override fun destroy() = network.stop(listening)
}

class WebPresentationPresenter : PresentationPresenter<WebPresentationPresenter, WebPresentationView, Router, PresentationArguments>()

class WebPresentationView : PresentationAndroidView<WebPresentationView, WebPresentationPresenter>()

/** A web page of the company, opened from a link. */
class WebPresentationScreen @Inject constructor(presenter: WebPresentationPresenter, view: WebPresentationView, interactor: Interactor) :
    Screen<Router, WebPresentationPresenter, WebPresentationView, Interactor, PresentationArguments>(presenter, view, interactor)
