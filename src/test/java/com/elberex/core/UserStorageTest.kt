/*
 * Tests UserStorage with new instances, so every value checked must come from the providers and
 * stores behind it and not from the instance. Covers encrypted saving and reading back, the role
 * and flags, the last account, names, the biometric flag, login state and group names from the
 * configuration.
 */
package com.elberex.core

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.GroupBean
import com.elberex.core.data.user.Chief
import com.elberex.core.data.user.SettingsGroups
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.data.user.UserTable
import com.elberex.core.providers.GroupsNameProvider
import com.elberex.core.providers.UserProvider
import com.elberex.core.services.CipherService
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.Configuration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserStorageTest {
    private fun <T> get(type: Class<T>): T = BaseApp.getApplication().assembly.getInstance(type)

    /**
     * Sets region North and city Northport, role group 71 Seller and no other groups, plus a chief
     * without a phone.
     */
    private fun user(id: Int, role: User.Role) = User(
        id, "anna", "Anna", "Berg", "anna@example.com", "+100", ApiFile("", 0L),
        SettingsGroups(GroupBean(1, "North"), GroupBean(11, "Northport"), null, null, null, null, GroupBean(71, "Seller")),
        role, true, User.ALLOW, Chief("Carl", "carl@example.com", null)
    )

    @Test
    fun savedUserIsEncryptedAndReadBackByAFreshStorage() {
        get(UserProvider::class.java).addObject(UserTable().apply { id = 9; companyId = 2 })
        UserStorage().saveUser(user(3, User.Role.BOSS))
        val row = get(UserProvider::class.java).getObject(3)!!
        assertNotEquals("Anna", row.firstName)
        // The stored first name differs from the plain text, and CipherService decrypts it back to
        // the UTF-8 bytes of "Anna".
        assertEquals("Anna", get(CipherService::class.java).decrypt(row.firstName)!!.decodeToString())

        val fresh = UserStorage()
        // A new storage finds user 3 as the last account.
        assertEquals(3, fresh.lastAccount.id)
        val read = fresh.getUser()
        assertEquals(listOf("anna", "Anna", "Berg", "anna@example.com"), listOf(read.login, read.firstName, read.lastName, read.email))
        assertEquals("Northport", read.groups.city!!.name)
        assertEquals(71, read.groups.role!!.id)
        // Groups that were null stay null after the round trip.
        assertNull(read.groups.team)
        assertEquals(User.Role.BOSS, read.role)
        assertEquals("carl@example.com", read.chief.email)
        assertNull(read.chief.phone)

        // Saving the same id again overwrites the role and stores both flags.
        fresh.saveUser(user(3, User.Role.USER), savePassword = true, useBiometric = false)
        assertEquals(User.Role.USER, UserStorage().getUser().role)
        assertEquals(listOf(true, false), UserStorage().getUser().let { listOf(it.savePassword, it.useBiometric) })
        UserStorage().saveUser(user(4, User.Role.USER))
        // Saving another user makes that user the last account.
        assertEquals(4, UserStorage().lastAccount.id)
    }

    @Test
    fun namesAreStoredOnlyWhenBothAreGiven() {
        UserStorage().saveUser(user(3, User.Role.USER))
        UserStorage().setFirstAndLastName("Ann", null)
        // A null last name leaves both names as they were.
        assertEquals("Anna", UserStorage().getUser().firstName)
        UserStorage().setFirstAndLastName("Ann", "Lee")
        assertEquals("Ann Lee", UserStorage().getUser().let { "${it.firstName} ${it.lastName}" })
    }

    @Test
    fun biometricShownIsResetOnEveryAccount() {
        val provider = get(UserProvider::class.java)
        // Replaces the table with two rows, both marked as shown.
        provider.set(listOf(UserTable().apply { id = 1; biometryWasShown = true }, UserTable().apply { id = 2; biometryWasShown = true }))
        UserStorage().resetBiometricShown()
        // The reset clears the flag on every row.
        assertEquals(listOf(false, false), provider.list.map { it.biometryWasShown })
    }

    @Test
    fun loggedInWhileThereIsAnAccessToken() {
        val storage = UserStorage()
        assertFalse(storage.isLoggedIn)
        get(AuthStorage::class.java).accessToken = "token"
        // The same instance turns logged in once AuthStorage holds a token, so the state is read
        // on each access.
        assertTrue(storage.isLoggedIn)
    }

    @Test
    fun groupNamesComeFromTheConfigurationOrTheDefaults() {
        val names = GroupsNameProvider()
        // With no configuration, the default names are used.
        assertEquals(listOf("Region", "City"), listOf(names.region, names.city))
        get(ConfigurationManager::class.java).configuration = Configuration().apply {
            groups = Configuration.Groups().apply { region = "Territory" }
        }
        // The configuration renames only the region, and the other groups keep their defaults. The
        // instance made before the change sees it, so the names are read on each access.
        assertEquals(listOf("Territory", "City", "Team"), listOf(names.region, names.city, names.team))
    }
}
