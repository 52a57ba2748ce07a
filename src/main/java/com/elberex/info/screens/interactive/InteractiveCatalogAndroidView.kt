/*
 * Displays an HTML catalog from a local folder in a WebView and offers a favorite toggle in the
 * options menu. setHtmlFile enables cookies and installs a chrome client that notifies the
 * presenter once when loading reaches 100 percent. It also hands link navigation to LinkHandler,
 * sets zoom, scrolling and file access, then loads index.html from the folder. A favorite menu
 * click triggers haptics and goes to the presenter, while the other public methods only swap the
 * menu icon or show snackbars and notices on root.
 */
package com.elberex.info.screens.interactive

import android.os.Build
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.screens.presentation.PresentationInnerContentLauncher
import com.elberex.core.services.Notifier
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.services.links.LinkHandler
import com.elberex.core.tint
import com.elberex.info.R

import javax.inject.Inject

class InteractiveCatalogAndroidView @Inject constructor(
    private val linkHandler: LinkHandler,
) :
    BaseDetailsView<InteractiveCatalogPresenter>() {

    override fun getLayoutId(): Int = R.layout.screen_interactive

    override fun bindView(view: View) {

    }

    /**
     * Resolved from root on first access, not at construction.
     */
    private val htmlWebView: WebView by lazy { root.findViewById<WebView>(R.id.webViewHtml) }
    /**
     * Stays null until prepareMenu runs, so the icon setters do nothing before the menu exists.
     */
    private var menuFavoriteItem: MenuItem? = null

    private val hapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    fun setHtmlFile(folder: String) {
        CookieManager.getInstance().run {
            setAcceptCookie(true)
            // setAcceptThirdPartyCookies exists only from Lollipop, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setAcceptThirdPartyCookies(htmlWebView, true)
            }
        }

        htmlWebView.webChromeClient =
            object : WebChromeClient() {
                // Limits onHtmlLoaded to a single call, because later page loads in this WebView
                // can reach 100 again.
                var started = false

                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    if (!started && newProgress == 100) {
                        presenter.onHtmlLoaded()
                        started = true
                    }
                }
            }

        htmlWebView.settings.javaScriptEnabled = true
        htmlWebView.webViewClient =
        object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // True means LinkHandler took the URL and the WebView won't load it; false lets
                // the WebView navigate.
                return linkHandler.handle(url)
            }
        }
        htmlWebView.settings.domStorageEnabled = true
        htmlWebView.isVerticalScrollBarEnabled = true
        htmlWebView.isHorizontalScrollBarEnabled = true
        htmlWebView.setPadding(0, 0, 0, 0)
        htmlWebView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        htmlWebView.isScrollbarFadingEnabled = true

        // Включить кнопки zoom
        htmlWebView.settings.builtInZoomControls = true
        // отключить кнопки на экране
        htmlWebView.settings.displayZoomControls = false
        // Уменьшить по ширине и высоте экрана
        htmlWebView.settings.useWideViewPort = true

        htmlWebView.settings.allowFileAccess = true

        // Files the page starts downloading are passed to PresentationInnerContentLauncher.
        htmlWebView.setDownloadListener(PresentationInnerContentLauncher(context))

        htmlWebView.loadUrl("file://$folder" + "index.html")
    }

    override fun getMenuResourceId() = R.menu.menu_favorite

    override fun prepareMenu(menu: Menu) {
        menuFavoriteItem = menu.findItem(R.id.favorite)
        super.prepareMenu(menu)
    }

    /**
     * A null menuItem fails the id check and falls through to super.
     */
    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        if (menuItem?.itemId == R.id.favorite) {
            hapticsService.trigger(root)
            presenter.onFavoriteClick()
            return true
        }

        return super.onMenuItemSelected(menuItem)
    }

    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root)
    }

    fun setIsFavoriteActive() {
        menuFavoriteItem?.icon =
            tint(R.drawable.ic_bookmark_active, R.color.favoriteActive)
    }

    fun setIsFavoriteInactive() {
        menuFavoriteItem?.setIcon(R.drawable.ic_bookmark)
        invalidateOptionsMenu()
    }

    fun showDownloadErrorToast() {
        Notifier.notify(root, R.string.common_download_error_alert_text, Notifier.Length.LONG)
    }

    fun showUnzipErrorToast() {
        Notifier.notify(root, R.string.info_error_unzip_fail, Notifier.Length.LONG)
    }

    fun showNoFreeSpaceToast() {
        Notifier.notify(root, R.string.common_no_free_space, Notifier.Length.LONG)
    }

    fun showNeedDownloadDialog() {
        Notifier.notify(root, R.string.common_download_hint_text, Notifier.Length.LONG)
    }
}
