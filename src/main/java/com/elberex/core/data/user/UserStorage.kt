/*
 * Keeps the signed-in user's profile in a stored record whose string fields are encrypted, and
 * hands out a decrypted User built from that record. A working UserTable, userData, starts as the
 * record stored for the current company id, and saveUser and setAccount replace it. The setters
 * encrypt values through CipherService, store the record with UserProvider, and then call
 * notifyDataChanged, which rebuilds the cached User from userData. Login state comes from the
 * access token in AuthStorage, which is resolved lazily.
 */
package com.elberex.core.data.user

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.GroupBean
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.providers.UserProvider
import com.elberex.core.services.CipherService
import com.elberex.core.services.auth.AuthStorage
import java.security.InvalidKeyException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.spec.InvalidKeySpecException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.inject.Singleton
import kotlin.text.Charsets

@Singleton
class UserStorage {

    private val userProvider: UserProvider = BaseApp.getApplication().assembly.getInstance(UserProvider::class.java)
    private val companyIdProvider: CompanyIdProvider = BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java)
    /**
     * Resolved on the first read of isLoggedIn, not when this storage is constructed.
     */
    private val authStorage: AuthStorage by lazy {
        BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java)
    }
    /**
     * The lastAccount getter uses userProvider and companyIdProvider, so both must stay declared
     * above this line or they are still null when it runs.
     */
    private var userData = lastAccount
    var isBiometricWasShownOptionReset = false

    /**
     * Stays null until getUser or notifyDataChanged fills it, and is rebuilt after every change
     * that calls notifyDataChanged.
     */
    private var userCache: User? = null

    private val cipherService: CipherService = BaseApp.getApplication().assembly.getInstance(CipherService::class.java)

    fun setLastInputedLoginField(value: String) {
        // If encryption returns null, an empty string is kept. The record is stored only once it
        // has a positive id, so before an account is set the value lives only in memory.
        userData.lastInputedLoginField = cipherService.encrypt(value.toByteArray()) ?: ""
        if (userData.id > 0)
            userProvider.addObject(userData)
        notifyDataChanged()
    }

    fun getUser(): User {
        // Builds the User only on the first call, and every later call returns the cached object
        // until notifyDataChanged replaces it.
        return userCache ?: loadUser().also {
            userCache = it
        }
    }

    private fun loadUser(): User {
        // reading the role name may throw ClassCastException; the name is then left empty
        val roleName = try {
            userData.role?.name
        } catch (e: ClassCastException) {
            null
        }
        // Each encrypted profile field that decrypts to null becomes an empty string, while chief
        // fields stay null. A group is included only when its id is non-null. A userType of 1 maps
        // to BOSS and any other value maps to USER.
        return User(
                id = userData.id,
                login = cipherService.decrypt(userData.login)?.toString(Charsets.UTF_8) ?: "",
                firstName = cipherService.decrypt(userData.firstName)?.toString(Charsets.UTF_8) ?: "",
                lastName = cipherService.decrypt(userData.lastName)?.toString(Charsets.UTF_8) ?: "",
                email = cipherService.decrypt(userData.email)?.toString(Charsets.UTF_8) ?: "",
                phone = cipherService.decrypt(userData.phone)?.toString(Charsets.UTF_8) ?: "",
                avatar = userData.avatar ?: ApiFile("", 0L),
                groups = SettingsGroups(
                        region = userData.region?.id?.let { id ->
                            GroupBean(id = id,
                                    name = userData.region?.name
                            )
                        },
                        city = userData.city?.id?.let { id ->
                            GroupBean(id = id,
                                    name = userData.city?.name
                            )
                        },
                        position = userData.position?.id?.let { id ->
                            GroupBean(id = id,
                                    name = userData.position?.name
                            )
                        },
                        team = userData.team?.id?.let { id ->
                            GroupBean(id = id,
                                    name = userData.team?.name
                            )
                        },
                        department = userData.department?.id?.let { id ->
                            GroupBean(id = id,
                                    name = userData.department?.name
                            )
                        },
                        assignment = userData.assignment?.id?.let { id ->
                            GroupBean(id = id,
                                    name = userData.assignment?.name
                            )
                        },
                        role = userData.role?.id?.let { id ->
                            GroupBean(id = id,
                                    name = roleName
                            )
                        }
                ),
                role = if (userData.userType == 1) User.Role.BOSS else User.Role.USER,
                isEmailVerified = userData.isEmailVerified,
                allowSkipMaterials = userData.allowSkipMaterials,
                chief = Chief(
                        name = cipherService.decrypt(userData.chiefName)?.toString(Charsets.UTF_8),
                        email = cipherService.decrypt(userData.chiefEmail)?.toString(Charsets.UTF_8),
                        phone = cipherService.decrypt(userData.chiefPhone)?.toString(Charsets.UTF_8)
                ),
                savePassword = userData.savePassword,
                useBiometric = userData.useBiometricAuth
        )
    }

    /**
     * Queries the provider on every read. When no record exists for the company, it returns a new
     * UserTable that is not stored.
     */
    val lastAccount: UserTable
        get() = userProvider.getByCompanyId(companyIdProvider.get()) ?: UserTable()

    /**
     * Generates overloads for Java callers. A null savePassword or useBiometric leaves the stored
     * value unchanged.
     */
    @JvmOverloads
    fun saveUser(user: User?, savePassword: Boolean? = null, useBiometric: Boolean? = null) {
        user ?: return
        // Reuses the stored record for this id, so fields this method does not set, such as
        // password and biometryWasShown, keep their stored values.
        val userData = userProvider.getObject(user.id) ?: UserTable()
        userData.id = user.id
        userData.login = cipherService.encrypt(user.login.toByteArray()) ?: ""
        userData.firstName = cipherService.encrypt(user.firstName.toByteArray()) ?: ""
        userData.lastName = cipherService.encrypt(user.lastName.toByteArray()) ?: ""
        userData.email = cipherService.encrypt(user.email.toByteArray()) ?: ""
        userData.phone = cipherService.encrypt(user.phone.toByteArray()) ?: ""
        userData.avatar = user.avatar
        userData.region = user.groups.region
        userData.city = user.groups.city
        userData.role = user.groups.role
        userData.position = user.groups.position
        userData.team = user.groups.team
        userData.department = user.groups.department
        userData.assignment = user.groups.assignment
        // Reverses the loadUser mapping: BOSS is stored as 1 and any other role as 0.
        userData.userType = if (user.role == User.Role.BOSS) 1 else 0
        userData.isEmailVerified = user.isEmailVerified
        userData.allowSkipMaterials = user.allowSkipMaterials
        // A null chief value, or a failed encryption, is stored as an empty string.
        userData.chiefName = user.chief.name?.toByteArray()?.let { cipherService.encrypt(it) }
                ?: ""
        userData.chiefPhone = user.chief.phone?.toByteArray()?.let { cipherService.encrypt(it) }
                ?: ""
        userData.chiefEmail = user.chief.email?.toByteArray()?.let { cipherService.encrypt(it) }
                ?: ""
        userData.companyId = companyIdProvider.get()
        savePassword?.let {
            userData.savePassword = it
        }
        useBiometric?.let {
            userData.useBiometricAuth = it
        }
        // The login text is not part of User, so it is copied from the previous working record to
        // keep it across the switch.
        userData.lastInputedLoginField = this.userData.lastInputedLoginField
        userProvider.addObject(userData)
        // The stored record becomes the working one before notifyDataChanged, so the rebuilt cache
        // reflects this save.
        this.userData = userData
        notifyDataChanged()
    }

    /**
     * The getter reads the stored record for the company, but the setter writes the working record
     * and stores it only when its id is positive, so with no account set the getter does not see
     * the new value.
     */
    var biometryWasShown: Boolean
        get() = lastAccount.biometryWasShown
        set(value) {
            userData.biometryWasShown = value
            if (userData.id > 0)
                userProvider.addObject(userData)
        }

    @Throws(InvalidKeyException::class, KeyStoreException::class, NoSuchAlgorithmException::class,
            NoSuchProviderException::class, InvalidKeySpecException::class, BadPaddingException::class,
            IllegalBlockSizeException::class, NoSuchPaddingException::class)
    /**
     * Stores only when both names are non-null and both encrypt to a non-null result. If the last
     * name fails, the encrypted first name stays in the working record but is not stored.
     */
    fun setFirstAndLastName(firstName: String?, lastName: String?) {
        firstName?.let {
            userData.firstName = cipherService.encrypt(firstName.toByteArray())
                    ?: return
            lastName?.let {
                userData.lastName = cipherService.encrypt(lastName.toByteArray())
                        ?: return
                userProvider.addObject(userData)
                notifyDataChanged()
            }
        }
    }

    /**
     * Loads or creates the record for this id and makes it the working record. It overwrites
     * login, password and both flags, then stores the record and rebuilds the cache.
     */
    fun setAccount(id: Int, login: String, password: String, savePassword: Boolean, useBiometric: Boolean?) {
        userData = userProvider.getObject(id) ?: UserTable()
        userData.id = id
        userData.login = cipherService.encrypt(login.toByteArray()) ?: ""
        userData.password = cipherService.encrypt(password.toByteArray()) ?: ""
        userData.savePassword = savePassword
        userData.useBiometricAuth = useBiometric
        userProvider.addObject(userData)
        notifyDataChanged()
    }

    /**
     * Clears the flag on every record in the provider list and writes the whole list back in one
     * set call.
     */
    fun resetBiometricShown() {
        val listUsers = userProvider.list.map {
            it.biometryWasShown = false
            it
        }
        userProvider.set(listUsers)
    }

    fun notifyDataChanged() {
        // Decrypts everything again from the current working record.
        userCache = loadUser()
    }

    /**
     * True only when the token is non-null and non-empty.
     */
    val isLoggedIn: Boolean
        get() = authStorage.accessToken?.isNotEmpty() ?: false
}
