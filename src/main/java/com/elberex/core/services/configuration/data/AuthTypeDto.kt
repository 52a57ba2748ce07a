/*
 * A sign-in option: type, view type and components keyed by class.
 */
package com.elberex.core.services.configuration.data

import com.elberex.core.data.Component

class AuthTypeDto(val type: String, val viewType: String, val data: MutableMap<Class<*>, Component>)
