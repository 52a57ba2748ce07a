package com.elberex.core

/** Hears whether a list became empty (true) or has items again (false). */
fun interface OnEmptyStateListener {
    fun onStateChanged(isEmpty: Boolean)
}
