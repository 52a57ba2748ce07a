/*
 * Keeps a license-accepted flag in the key-value store; nothing here clears it, and an unset flag
 * reads as the store's default.
 */
package com.elberex.core.services.auth

import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject

class LicenseStorage @Inject constructor(private val store: KeyValueStore) {
    fun setLicenseAccepted() {
        store.setBoolean(LICENSE_ACCEPTED, true)
    }

    fun isLicenseAccepted(): Boolean = store.getBoolean(LICENSE_ACCEPTED)

    private companion object {
        const val LICENSE_ACCEPTED = "license_accepted"
    }
}
