/*
 * Reports a login that follows a successful registration as a named analytics action.
 */
package com.elberex.authorization.services

import com.elberex.core.services.analytics.AnalyticTracker
import javax.inject.Inject

class AuthAnalyticService @Inject constructor(private val tracker: AnalyticTracker) {
    fun sendRegisterLoginSuccessEvent() = tracker.sendAction("auth_register_login_success")
}
