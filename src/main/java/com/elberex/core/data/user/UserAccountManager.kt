/*
 * Loads the last saved account and decrypts each credential. Saves accounts through UserStorage.
 */
package com.elberex.core.data.user

import com.elberex.core.services.CipherService
import javax.inject.Inject

class UserAccountManager @Inject constructor(
    private val userStorage: UserStorage,
    private val cipherService: CipherService
) {
    /**
     * Fields come back decrypted. Only the id and the two flags pass through as stored.
     */
    fun getLastAccount(): UserAccount = userStorage.lastAccount.let {
        UserAccount(
            it.id,
            decrypt(it.login),
            decrypt(it.email),
            decrypt(it.phone),
            decrypt(it.password),
            it.savePassword,
            it.useBiometricAuth
        )
    }

    fun saveAccount(id: Int, login: String?, password: String?, savePass: Boolean, useBiometric: Boolean?) {
        // Stores a null login or password as an empty string.
        userStorage.setAccount(id, login ?: "", password ?: "", savePass, useBiometric)
    }

    /**
     * When decryption yields null, the value becomes an empty string instead of an error.
     */
    private fun decrypt(value: String) = cipherService.decrypt(value)?.toString(Charsets.UTF_8) ?: ""
}
