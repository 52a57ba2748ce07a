package com.elberex.core.view.webview

import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient

/** Shows a page's full-screen view (a video) over the whole root, and the page again when it ends. */
open class FullScreenChromeClient(private val root: ViewGroup, private val webView: ViewGroup) : WebChromeClient() {
    private var customView: View? = null
    private var callback: CustomViewCallback? = null

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        customView = view
        this.callback = callback
        root.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        webView.visibility = View.GONE
    }

    override fun onHideCustomView() {
        root.removeView(customView)
        customView = null
        webView.visibility = View.VISIBLE
        callback?.onCustomViewHidden()
    }
}
