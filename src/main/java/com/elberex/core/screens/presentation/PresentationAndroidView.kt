/*
 * Shows a web page in a WebView and passes its load results and the network state to the
 * presenter. bindView sets the WebView up once with JavaScript, DOM storage, cookies, zoom, a
 * download listener and a chrome client. Its client keeps links under the start URL's folder
 * inside the view and hands other links to LinkHandler. It reports host-lookup failures and
 * finished pages to the presenter. openUrl must run after bindView, because it sets the folder
 * prefix that the link check uses. The connection bar's states and the refresh menu item share one
 * delayed hide runnable, so only the latest state decides whether the bar hides itself.
 */
package com.elberex.core.screens.presentation

import android.annotation.TargetApi
import android.os.Build
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.core.services.Notifier
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.links.LinkHandler
import com.elberex.core.string
import com.elberex.core.view.webview.FullScreenChromeClient
import com.elberex.screens.android.screen.base.AndroidView
import kotlin.lazy

open class PresentationAndroidView<Self : PresentationAndroidView<Self, P>, P : PresentationPresenter<P, Self, *, *>> :
    AndroidView<P>(), ContentScreen {

    private var refreshMenuItem: MenuItem? = null
    private val linkHandler = BaseApp.getApplication().assembly.getInstance(LinkHandler::class.java)

    private val analyticTracker = BaseApp.getApplication().assembly.getInstance(AnalyticTracker::class.java)
    private var startUrl = ""

    /**
     * The same Runnable instance is kept so that removeCallbacks can cancel a hide that
     * setNetworkOnlineBar posted earlier.
     */
    private val hideNetworkBarRunnable = Runnable {
        hideNetworkBar()
    }

    /**
     * Both views are looked up lazily, on first use, so root must already be inflated when they
     * are first touched, as it is in bindView.
     */
    private val webView: WebView by lazy {
        root.findViewById<WebView>(R.id.web_layout)
    }

    private val connectionMessage: StatusTextView by lazy {
        root.findViewById<StatusTextView>(R.id.connection_message)
    }

    override fun getLayoutId(): Int = R.layout.screen_presentation

    override fun bindView(view: View) {
        webView.settings.javaScriptEnabled = true
        webView.settings.allowFileAccess = true
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true)
        }
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false
        webView.settings.setSupportZoom(true)
        webView.settings.domStorageEnabled = true

        webView.webViewClient = object : WebViewClient() {
            private fun handleUrl(url: String): Boolean {
                if (url.startsWith(startUrl)) {
                    return false
                }
                return linkHandler.handle(url)
            }

            private fun handleError(code: Int?) {
                // Only ERROR_HOST_LOOKUP reaches the presenter, and every other load error is
                // ignored here.
                if (code == ERROR_HOST_LOOKUP) {
                    presenter.onPageError()
                }
            }

            // Used on API 24 and above, where the URL comes from the request. The String overload
            // below serves older versions.
            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(
                view: WebView, request: WebResourceRequest
            ): Boolean {
                return handleUrl(request.url.toString())
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return handleUrl(url.toString())
            }

            @Suppress("OverridingDeprecatedMember")
            override fun onReceivedError(
                view: WebView?, errorCode: Int, description: String?, failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                handleError(errorCode)
            }

            // This overload serves API 23 and above. A null error gives a null code, which is
            // never reported.
            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedError(
                view: WebView?, request: WebResourceRequest?, error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                handleError(error?.errorCode)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                presenter.onPageLoaded()
            }
        }

        // Downloads the page starts are handed to PresentationInnerContentLauncher and do not open
        // in the WebView.
        webView.setDownloadListener(
            PresentationInnerContentLauncher(
                context = context
            ))

        // The chrome client receives the activity's content root together with the WebView.
        val rootView = activity.findViewById<View>(android.R.id.content) as ViewGroup
        webView.webChromeClient = object : FullScreenChromeClient(
            rootView,
            webView
        ) {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                return super.onConsoleMessage(consoleMessage)
            }
        }
    }

    override fun getMenuResourceId(): Int = R.menu.menu_sync

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)

        refreshMenuItem = menu?.findItem(R.id.sync)

        // On API 23 and above the item starts hidden and appears only through the network-bar
        // methods. The click listener sends the tap to onRefreshClick on those versions and to
        // onRefreshClickSupport on older ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            refreshMenuItem?.isVisible = false
        }

        refreshMenuItem?.setOnMenuItemClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                presenter.onRefreshClick()
            } else {
                presenter.onRefreshClickSupport()
            }
            true
        }
    }

    fun openUrl(url: String) {
        startUrl = url.substringBeforeLast("/")
        webView.loadUrl(url)
        webView.visibility = View.VISIBLE
    }

    fun setNetworkOnlineBar() {
        connectionMessage.visibility = View.VISIBLE
        connectionMessage.setStatus(StatusMaterial.SUCCESS)
        connectionMessage.text =
            string(context, R.string.common_connected_to_the_internet_text)

        // Any pending hide is removed first so that hides do not stack. The online bar then hides
        // itself 5000 ms later.
        root.removeCallbacks(hideNetworkBarRunnable)
        root.postDelayed(hideNetworkBarRunnable, 5000L)

        refreshMenuItem?.isVisible = false
    }

    fun showNetworkErrorToast() {
        Notifier.notify(root, R.string.common_no_network, Notifier.Length.LONG)
    }

    fun showUnzipErrorToast() {
        Notifier.notify(root, R.string.info_error_unzip_fail, Notifier.Length.LONG)
    }

    fun setNetworkUnstableBar() {
        connectionMessage.visibility = View.VISIBLE
        connectionMessage.stringProvider = CommonResourcesStringProvider()
        connectionMessage.setStatus(StatusMaterial.FAILURE)
        connectionMessage.text = string(context, R.string.common_no_network)

        // The failure bar cancels any pending hide, so it stays until another state replaces it.
        // It also shows refresh so the user can retry.
        root.removeCallbacks(hideNetworkBarRunnable)
        refreshMenuItem?.isVisible = true
    }

    fun setNetworkConnectingBar() {
        connectionMessage.visibility = View.VISIBLE
        connectionMessage.setStatus(StatusMaterial.IN_PROGRESS)
        connectionMessage.text =
            string(context, R.string.common_connecting_text)

        // While connecting, the bar stays up with no timeout and refresh stays hidden.
        root.removeCallbacks(hideNetworkBarRunnable)
        refreshMenuItem?.isVisible = false
    }

    fun hideNetworkBar() {
        root.removeCallbacks(hideNetworkBarRunnable)
        connectionMessage.visibility = View.GONE
        refreshMenuItem?.isVisible = false
    }

    fun showRefreshItemSupport() {
        refreshMenuItem?.isVisible = true
    }

    fun refresh() {
        webView.reload()
    }

    override fun destroy() {
        super.destroy()

        // The WebView is destroyed after the base cleanup and must not be used after this call.
        webView.destroy()
    }
}
