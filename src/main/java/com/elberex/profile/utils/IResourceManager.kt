/*
 * Texts for the profile module. Implementers supply the login, password, hint, group and
 * error-code texts. The ProfileKeys labels get default bodies that read the app's string
 * resources.
 */
package com.elberex.profile.utils

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ProfileKeys
import com.elberex.profile.R
import com.elberex.profile.screens.edit.Texts

/**
 * The profile's texts; the widget labels that have no configured form come from the app's strings.
 */
interface IResourceManager : ProfileKeys {
    fun getLogin(): String
    fun getPassword(): String
    fun getEmailHint(): String
    fun getPasswordHint(): String
    fun getPersonInformation(): String
    fun getGroup(): String
    fun getString(text: Texts): String
    fun getStringByErrorCode(code: Int): String

    override fun getForms() = text(R.string.profile_forms)
    override fun getInitials() = text(R.string.profile_initials)
    override fun getManager() = text(R.string.profile_manager)
    override fun getContacts() = text(R.string.profile_contacts)
    override fun getMyGroups() = text(R.string.profile_my_groups)
    override fun getEmptyPhone() = text(R.string.profile_empty_phone)
    override fun getEmptyEmail() = text(R.string.profile_empty_email)
}

/**
 * Reads through the application object on each call, so nothing is cached and the app has to
 * exist.
 */
private fun text(id: Int) = BaseApp.getApplication().getString(id)
