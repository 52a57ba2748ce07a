/*
 * A chief's name and contacts, each optional, and serializable for database storage.
 */
package com.elberex.core.data.user

import java.io.Serializable

class Chief(val name: String?, val email: String?, val phone: String?) : Serializable
