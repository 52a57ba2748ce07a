/*
 * The user's groups as one flat set, each optional, with the city held apart from the region.
 */
package com.elberex.core.data.user

import com.elberex.core.data.api.GroupBean

class SettingsGroups(
    val region: GroupBean?,
    val city: GroupBean?,
    val position: GroupBean?,
    val team: GroupBean?,
    val department: GroupBean?,
    val assignment: GroupBean?,
    val role: GroupBean?
)
