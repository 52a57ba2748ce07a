/*
 * Stand-in for the analytics service, which can't be had here: writes each action to the log.
 */
package com.elberex.core.services.analytics

import android.util.Log

class LogAnalyticTracker : AnalyticTracker {
    override fun sendAction(action: String) {
        Log.i("Analytics", action)
    }
}
