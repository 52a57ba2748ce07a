/*
 * Reports a user action, named by a string, to analytics.
 */
package com.elberex.core.services.analytics

interface AnalyticTracker {
    fun sendAction(action: String)
}
