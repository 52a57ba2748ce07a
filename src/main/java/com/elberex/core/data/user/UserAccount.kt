/*
 * One saved account's decrypted credentials, settings and usable login names.
 */
package com.elberex.core.data.user

/**
 * A saved account of this company, decrypted.
 */
class UserAccount(
    val id: Int,
    val login: String,
    val email: String,
    val phone: String,
    val password: String,
    val savePassword: Boolean,
    val useBiometricAuth: Boolean?
) {
    /**
     * Keeps only the non-empty values, in this order. With an empty phone the result is [login,
     * email].
     */
    fun getLoginVariants(): List<String> = listOf(login, email, phone).filter { it.isNotEmpty() }
}
