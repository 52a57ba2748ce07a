/*
 * Starts other apps from a plain Context: a mail composer addressed to one recipient, or the
 * dialer with a number filled in.
 */
package com.elberex.core.screens.support_chooser

import android.content.Context
import android.content.Intent
import android.net.Uri
import javax.inject.Inject

/** Writes an e-mail in the user's mail app. */
class EmailAppLauncher @Inject constructor(private val context: Context) {
    fun mailTo(email: String) = Launcher(email)

    inner class Launcher(private val email: String) {
        fun start(subject: String, chooser: Boolean) {
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")).putExtra(Intent.EXTRA_SUBJECT, subject)
            // NEW_TASK lets the start work from a non-activity context; with chooser set, the user
            // picks the mail app each time.
            context.startActivity((if (chooser) Intent.createChooser(intent, null) else intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}

/** Opens the dialer with the number. */
class PhoneCallAppLauncher @Inject constructor(private val context: Context) {
    fun start(phone: String) {
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
