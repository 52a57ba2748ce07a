/*
 * Tests the catalog web view, the link routing of the catalog and presentation pages, and the
 * license links. The catalog is downloaded to disk, opened from disk when offline, and can be
 * added to the favorites on the server. Links inside the company's pages are routed to the web
 * view, the presentation screen or an outside browser, and the presentation's connection bar
 * follows network callbacks and load errors. ElberexDeeplinkHandler replaces URL spans with
 * clickable spans that start a view intent.
 */
package com.elberex.info

import android.content.Intent
import android.net.ConnectivityManager
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.PopupMenu
import android.widget.TextView
import com.elberex.R
import com.elberex.app.UiDriver
import com.elberex.core.screens.presentation.WebPresentationScreen
import com.elberex.info.screens.interactive.CatalogApi
import com.elberex.screens.idle
import com.elberex.screens.waitForServer
import com.elberex.services.ElberexDeeplinkHandler
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CatalogAndLinksTest {
    private lateinit var ui: UiDriver

    @After
    fun stop() = ui.server.stop()

    /**
     * Opening the catalog replaces the module list, so callers press back before opening it again.
     */
    private fun openCatalog(): WebView {
        ui.tap("Catalog")
        return ui.activity.findViewById(R.id.webViewHtml)
    }

    /**
     * Clearing the active network makes the app treat the device as offline.
     */
    private fun goOffline() = shadowOf(ui.activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    @Test
    fun catalogIsDownloadedOpenedFromDiskAndBookmarked() {
        ui = UiDriver()
        ui.signIn("anna", "Secret123")
        val web = openCatalog()
        // The catalog is loaded from the app's files under catalogs/1, not from the server URL.
        assertTrue(shadowOf(web).lastLoadedUrl.matches(Regex("file://.*/catalogs/1/index.html")))
        assertEquals(View.GONE, ui.activity.findViewById<View>(R.id.modules).visibility)
        // PopupMenu only supplies a Menu instance; the activity callbacks are called by hand as
        // the framework would.
        val menu = PopupMenu(ui.activity, web).menu
        ui.activity.onCreateOptionsMenu(menu)
        ui.activity.onPrepareOptionsMenu(menu)
        val inactiveIcon = menu.findItem(R.id.favorite).icon
        ui.activity.onOptionsItemSelected(menu.findItem(R.id.favorite))
        waitForServer()
        assertEquals("Added to the favorites", ShadowToast.getTextOfLatestToast())
        // Marking the catalog as a favorite swaps the icon for another one.
        assertTrue(menu.findItem(R.id.favorite).icon !== inactiveIcon)
        // The server's favorites list now holds catalog 1.
        assertEquals(listOf(1), runBlocking { ui.inject(CatalogApi::class.java).favorites().success })
        ui.activity.onBackPressed()
        assertEquals(View.VISIBLE, ui.activity.findViewById<View>(R.id.modules).visibility)

        goOffline()
        // Offline, the copy already on disk still opens.
        assertTrue(shadowOf(openCatalog()).lastLoadedUrl.endsWith("catalogs/1/index.html"))
        ui.activity.onBackPressed()
        ui.activity.filesDir.resolve("catalogs").deleteRecursively()
        openCatalog()
        // With no copy on disk and no network, the catalog is not opened and a toast explains why.
        assertEquals("Connect to the internet to download the catalog", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun companyLinksOpenThePresentationWhoseBarFollowsTheNetwork() {
        ui = UiDriver()
        ui.signIn("anna", "Secret123")
        val catalog = shadowOf(openCatalog())
        val client: WebViewClient = catalog.webViewClient
        // false means a page inside the catalog loads in the same web view.
        assertFalse(client.shouldOverrideUrlLoading(WebView(ui.activity), catalog.lastLoadedUrl.replace("index.html", "pages/tea.html")))
        val outside = "https://example.org/"
        assertTrue(client.shouldOverrideUrlLoading(WebView(ui.activity), outside))
        // Outside links are handled by starting a view intent with the URL.
        assertEquals(Intent.ACTION_VIEW to outside, shadowOf(ui.activity.application).nextStartedActivity.let { it.action to it.dataString })
        client.shouldOverrideUrlLoading(WebView(ui.activity), "http://localhost:${ui.server.port}/1/news/today")
        idle()
        // A link to the company server opens the presentation screen.
        assertTrue(ui.screen is WebPresentationScreen)
        val page = ui.activity.findViewById<WebView>(R.id.web_layout)
        val pageClient = shadowOf(page).webViewClient
        // Inside the presentation, links to the company server load in place.
        assertFalse(pageClient.shouldOverrideUrlLoading(page, "http://localhost:${ui.server.port}/1/news/other"))
        val bar = ui.activity.findViewById<TextView>(R.id.connection_message)
        val callbacks = shadowOf(ui.activity.getSystemService(ConnectivityManager::class.java)).networkCallbacks
        // Fires the callbacks the screen registered, as if a network had come up.
        callbacks.forEach { it.onAvailable(ui.activity.getSystemService(ConnectivityManager::class.java).activeNetwork!!) }
        idle()

        pageClient.onReceivedError(page, WebViewClient.ERROR_TIMEOUT, null, null)
        // A timeout leaves the bar hidden; only the host lookup error below shows the no-internet
        // text.
        assertEquals(View.GONE, bar.visibility)
        pageClient.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, null, null)
        assertEquals("No internet connection", bar.text.toString())
        callbacks.forEach { it.onLosing(ui.activity.getSystemService(ConnectivityManager::class.java).activeNetwork!!, 0) }
        idle()
        // Losing the network switches the bar to the connecting text.
        assertEquals("Connecting…", bar.text.toString())
        callbacks.forEach { it.onAvailable(ui.activity.getSystemService(ConnectivityManager::class.java).activeNetwork!!) }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        // After the network returns, the connected text is shown within four seconds of main
        // looper time.
        assertEquals("Connected to the internet", bar.text.toString())
        assertEquals(View.VISIBLE, bar.visibility)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The bar is hidden again after two more seconds.
        assertEquals(View.GONE, bar.visibility)

        val presenter = (ui.screen as WebPresentationScreen).presenter
        goOffline()
        presenter.onRefreshClick()
        // Refreshing while offline shows a toast instead of reloading.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun licenseLinksAreSwappedAndTapsOnThemDispatched() {
        ui = UiDriver()
        val text = TextView(ui.activity)
        // The URL span covers the first five characters, "Terms".
        val html = SpannableStringBuilder("Terms and more").apply { setSpan(URLSpan("https://example.org/terms"), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        ElberexDeeplinkHandler().handle(text, html, null)
        val spanned = text.text as Spanned
        assertTrue(spanned.getSpans(0, spanned.length, URLSpan::class.java).isEmpty())
        // The handler removes the URL span and puts one clickable span over the same range.
        assertEquals(0 to 5, spanned.getSpans(0, spanned.length, ClickableSpan::class.java).single().let { spanned.getSpanStart(it) to spanned.getSpanEnd(it) })
        text.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST))
        // Measuring and laying out the view gives touch positions a place in the text.
        text.layout(0, 0, 1000, text.measuredHeight)
        fun tap(x: Float) = text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1f, 0))
        assertFalse(tap(999f))
        // A touch at x 999 falls past the link text, so it is not handled and no activity starts.
        assertEquals(null, shadowOf(ui.activity.application).nextStartedActivity)
        assertTrue(tap(2f))
        // A touch at x 2 lands on "Terms" and opens its URL.
        assertEquals("https://example.org/terms", shadowOf(ui.activity.application).nextStartedActivity.dataString)
    }
}
