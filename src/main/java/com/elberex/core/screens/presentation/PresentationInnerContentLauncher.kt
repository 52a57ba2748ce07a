package com.elberex.core.screens.presentation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.DownloadListener

/** Hands a file that a page offers for download to an app that can open it. */
class PresentationInnerContentLauncher(private val context: Context) : DownloadListener {
    override fun onDownloadStart(url: String, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), mimetype).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
