package com.elberex.core.services.links

import com.elberex.core.app.OpenLinkAction
import com.elberex.core.di.WebUrlRegExpDeeplinkProvider
import com.elberex.core.utils.DeeplinkProcessing
import javax.inject.Inject

/** Opens a link followed in a web page; the page does not follow it itself. */
class LinkHandler @Inject constructor(
    private val webUrlRegExp: WebUrlRegExpDeeplinkProvider,
    private val deeplinkProcessing: DeeplinkProcessing,
    private val openLinkAction: OpenLinkAction
) {
    fun handle(url: String): Boolean {
        if (webUrlRegExp.get().matches(url)) deeplinkProcessing.runDeeplinkProcessing()
        openLinkAction.open(url)
        return true
    }
}
