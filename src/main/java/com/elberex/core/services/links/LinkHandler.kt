package com.elberex.core.services.links

import com.elberex.core.app.OpenLinkAction
import com.elberex.core.di.WebUrlRegExpDeeplinkProvider
import com.elberex.core.utils.DeeplinkProcessing
import javax.inject.Inject

/**
 * Opens a link followed in a web page, which then does not follow it itself; a link to a file on the device
 * (a page of a downloaded catalog) is left to the page, which opens it in place.
 */
class LinkHandler @Inject constructor(
    private val webUrlRegExp: WebUrlRegExpDeeplinkProvider,
    private val deeplinkProcessing: DeeplinkProcessing,
    private val openLinkAction: OpenLinkAction
) {
    fun handle(url: String): Boolean {
        if (url.startsWith("file:")) return false
        if (webUrlRegExp.get().matches(url)) deeplinkProcessing.runDeeplinkProcessing()
        openLinkAction.open(url)
        return true
    }
}
