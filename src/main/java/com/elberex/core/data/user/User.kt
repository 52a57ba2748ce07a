/*
 * Holds a user's profile, role and login preferences as mutable fields, storing the skip-materials
 * permission as an integer that a derived property reads as a boolean.
 */
package com.elberex.core.data.user

import com.elberex.commonresources.data.api.ApiFile

class User(

    var id: Int,
    var login: String,
    var firstName: String,
    var lastName: String,
    var email: String,
    var phone: String,
    var avatar: ApiFile,
    var groups: SettingsGroups,
    var role: Role,
    var isEmailVerified: Boolean,
    var allowSkipMaterials: Int,
    var chief: Chief,
    var savePassword: Boolean? = null,
    var useBiometric: Boolean? = null
) {

    /**
     * True only when allowSkipMaterials equals ALLOW (1); DISALLOW (0) or any other integer gives
     * false.
     */
    val isAllowSkipMaterials: Boolean
        get() = allowSkipMaterials == ALLOW

    enum class Role {
        BOSS,
        USER
    }

    companion object {
        const val ALLOW = 1
        const val DISALLOW = 0
    }

}
