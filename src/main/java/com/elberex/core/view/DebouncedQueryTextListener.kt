/*
 * Delays each query change on a main-thread handler and delivers only the last one.
 */
package com.elberex.core.view

import android.os.Handler
import android.os.Looper
import android.widget.SearchView

/**
 * Hands the query on once typing pauses, or at once when it is submitted.
 */
abstract class DebouncedQueryTextListener(private val delayMillis: Long = 300) : SearchView.OnQueryTextListener {
    private val handler = Handler(Looper.getMainLooper())

    abstract fun onQueryDebounce(text: String)

    override fun onQueryTextChange(newText: String): Boolean {
        // Typing a, ab, abc within the delay sends only abc, delayMillis after the last change.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ onQueryDebounce(newText) }, delayMillis)
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // Cancels the pending change so the query isn't sent twice.
        handler.removeCallbacksAndMessages(null)
        onQueryDebounce(query)
        return true
    }
}
