package com.elberex.core.utils

import javax.inject.Singleton

/**
 * Marks the link about to be opened as one of the company's own, which the app opens itself.
 */
@Singleton
class DeeplinkProcessing {
    private var pending = false

    fun runDeeplinkProcessing() {
        pending = true
    }

    /** Whether the link being opened was marked; the mark is used up. */
    fun take(): Boolean = pending.also { pending = false }
}
