package com.elberex.core.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.elberex.core.screens.presentation.PresentationArguments
import com.elberex.core.screens.presentation.WebPresentationScreen
import com.elberex.core.utils.DeeplinkProcessing
import com.elberex.router.Router
import javax.inject.Inject

/**
 * Opens a link: one marked by the deep link processing in the app's web presentation screen, any other in
 * the device's browser.
 */
class OpenLinkAction @Inject constructor(
    private val context: Context,
    private val deeplinkProcessing: DeeplinkProcessing,
    private val router: Router
) {
    fun open(url: String) {
        if (deeplinkProcessing.take()) {
            router.forward(BaseApp.getApplication().assembly.getInstance(WebPresentationScreen::class.java), PresentationArguments(url))
        } else {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
