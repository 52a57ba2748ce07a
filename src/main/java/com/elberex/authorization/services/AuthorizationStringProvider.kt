/*
 * Reads the verification info screen's title, subtitle, name hints and the continue label from
 * resources. Presenters can get these texts without holding a Context.
 */
package com.elberex.authorization.services

import com.elberex.authorization.R
import com.elberex.core.providers.StringProvider
import javax.inject.Inject

class AuthorizationStringProvider @Inject constructor(private val strings: StringProvider) {
    fun getInfoTitle() = strings.getString(R.string.auth_info_title)

    fun getInfoSubtitle() = strings.getString(R.string.auth_info_subtitle)

    fun getInfoFirstNameHint() = strings.getString(R.string.auth_info_first_name_hint)

    fun getInfoLastNameHint() = strings.getString(R.string.auth_info_last_name_hint)

    fun getContinueText() = strings.getString(R.string.auth_continue)
}
