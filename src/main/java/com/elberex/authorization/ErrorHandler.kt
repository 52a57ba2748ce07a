package com.elberex.authorization

import com.elberex.core.providers.StringProvider
import javax.inject.Inject

/**
 * The text of a failed request: the server's message when it sent one, else one for the code.
 */
class ErrorHandler @Inject constructor(private val strings: StringProvider) {
    fun getStringForErrorWithContext(code: Int, message: Any?, httpCode: Int): String = when {
        message is String && message.isNotEmpty() -> message
        code == NO_CONNECTION -> strings.getString(R.string.common_internet_connect_error_alert_text)
        else -> strings.getString(R.string.auth_error_code, if (httpCode != 0) httpCode else code)
    }

    companion object {
        const val NO_CONNECTION = 50001
    }
}
