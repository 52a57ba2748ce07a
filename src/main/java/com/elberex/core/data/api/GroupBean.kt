/*
 * A group, identified by id and name. It is open so that RegionBean can add a city.
 */
package com.elberex.core.data.api

import java.io.Serializable

open class GroupBean(var id: Int, var name: String?) : Serializable
