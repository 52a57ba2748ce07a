package com.elberex.core.utils

import android.widget.TextView

/** Shows a text whose links open through the app. */
interface DeepLinkHandler {
    fun handle(textView: TextView, html: CharSequence, linkListener: (() -> Unit)?)
}
