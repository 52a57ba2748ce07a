/*
 * Robolectric tests of the authorization rules: saving a login response, building domains from the
 * template setting, mapping verification fields to screens, dropping another user's cached data,
 * registration errors and validation of the info request. Services are taken from the app's
 * assembly. The tests that create a UiDriver run against its local backend server and stop it at
 * the end.
 */
package com.elberex.authorization

import com.elberex.app.UiDriver
import com.elberex.authorization.screens.login_screen.LoginInteractor
import com.elberex.authorization.screens.verification.info.InfoInteractor
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.api.LoginBean
import com.elberex.core.data.api.ProfileBean
import com.elberex.core.data.beans.ProfileDataBean
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.Chief
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.repository.EmitListener
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.waitForServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AuthRulesTest {
    private fun <T> inject(type: Class<T>): T = BaseApp.getApplication().assembly.getInstance(type)

    /**
     * Builds a login response for profile id 5 with empty contact data and no groups; only the
     * license flag and the list of fields to verify vary.
     */
    private fun bean(needToAcceptLicense: Int, needToVerify: List<String>?) = LoginBean().apply {
        access_token = "a"
        refresh_token = "r"
        profile = ProfileBean().apply {
            id = 5; login = "x"; firstname = "X"; lastname = "Y"; email = ""; phone = ""
            avatar = ApiFile("", 0L); chief = Chief(null, null, null)
            this.needToAcceptLicense = needToAcceptLicense
            this.needToVerify = needToVerify
        }
    }

    @Test
    fun saveLoginBeanFillsGroupDefaultsAndKeepsTheLicenseFlag() {
        val store = inject(KeyValueStore::class.java)
        val interactor = inject(LoginInteractor::class.java)
        interactor.saveLoginBean(bean(1, listOf("email")))
        // A license flag of 1 leaves license_accepted false.
        assertFalse(store.getBoolean("license_accepted"))
        val user = inject(UserStorage::class.java).getUser()
        // The response has no groups, yet the stored user gets a region with id 0 and an empty
        // name.
        assertEquals(listOf(0, ""), listOf(user.groups.region!!.id, user.groups.region!!.name))
        // The email is unverified while "email" is in needToVerify.
        assertFalse(user.isEmailVerified)
        // A license flag of 0 and a null list mark the license as accepted and the email as
        // verified.
        interactor.saveLoginBean(bean(0, null))
        assertTrue(store.getBoolean("license_accepted"))
        assertTrue(inject(UserStorage::class.java).getUser().isEmailVerified)
        interactor.saveLoginBean(bean(1, listOf("phone")))
        // Once accepted, the license stays accepted even when a later response has the flag set to
        // 1 again.
        assertTrue(store.getBoolean("license_accepted"))
        // Every save stores the profile id as the previous user id.
        assertEquals(5, store.getInt("SP_PREVIOUS_ID"))
    }

    @Test
    fun domainsFollowTheTemplateSettingAndTheCompanyIds() {
        val interactor = inject(LoginInteractor::class.java)
        // The <company_id> placeholder in this template is replaced by each company id.
        inject(KeyValueStore::class.java).setString("domain_template", "http://127.0.0.1:9/<company_id>/")
        var domains: Pair<String, String>? = null
        // The first id is the current company, which resolves to 1 here, so the pair is built as
        // .../1/ and .../7/.
        interactor.getDomains(interactor.getCurrentCompanyId(), 7, object : EmitListener<Pair<String, String>> {
            override fun onSuccess(result: Pair<String, String>) { domains = result }
            // Rethrows, so an error fails the test instead of leaving domains null.
            override fun onError(error: Throwable) = throw error
        })
        // getDomains reports through the listener, so the result is only there after waiting.
        waitForServer()
        assertEquals("http://127.0.0.1:9/1/" to "http://127.0.0.1:9/7/", domains)
        inject(AuthStorage::class.java).setOldCompanyId(7)
        interactor.clearOldCompanyId()
        // Clearing resets the stored old company id to 0.
        assertEquals(0, interactor.getOldCompanyId())
    }

    @Test
    fun verificationStorageMapsFieldsToScreensAndPersistsTheFlag() {
        val storage = UserVerificationStorage()
        // lastname and firstname both map to the "info" screen and phone maps to "phone".
        // "unknown" has no screen but is still kept as a field.
        storage.set(listOf("lastname", "phone", "firstname", "unknown"))
        assertEquals(listOf("info", "phone"), storage.getScreens())
        assertTrue(storage.contains("unknown"))
        // A new instance still needs verification, so the flag is persisted and not held per
        // instance.
        assertTrue(UserVerificationStorage().needVerify())
        storage.removeScreen("phone")
        assertTrue(UserVerificationStorage().needVerify())
        // Removing a screen drops only its fields and keeps the rest in their original order.
        assertEquals(listOf("lastname", "firstname", "unknown"), storage.getFields())
        storage.removeScreen("info")
        // needVerify turns false once every screen has been removed, even though "unknown" never
        // had a screen.
        assertFalse(storage.needVerify())
    }

    @Test
    fun registeringAnotherUserDropsTheCachedData() {
        val ui = UiDriver()
        inject(ProfileDataProvider::class.java).addObject(ProfileDataBean(99, null, null, null))
        // Cached profile data for user 99 exists, and 99 is recorded as the previous user.
        inject(KeyValueStore::class.java).setInt("SP_PREVIOUS_ID", 99)
        ui.tap("Register")
        ui.type("Login", "other")
        // Registering with a different login must clear the previous user's cached profile.
        ui.tap("Register")
        assertNull(inject(ProfileDataProvider::class.java).getObject(99))
        ui.server.stop()
    }

    @Test
    fun registrationShowsTheSettingsErrorAndTheConnectionError() {
        val ui = UiDriver()
        // This template has no placeholder, so every request goes to company 2, where the server
        // reports registration as unavailable.
        inject(KeyValueStore::class.java).setString("domain_template", "http://127.0.0.1:${ui.server.port}/2/")
        ui.tap("Register")
        ui.type("Login", "someone")
        ui.tap("Register")
        assertEquals("Registration is not available for this company.", ShadowToast.getTextOfLatestToast())
        ui.server.stop()
        ui.tap("Register")
        // The same tap with the server stopped shows the connection error instead.
        assertEquals("No connection to the server. Check the network and try again.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun infoRequestSendsAPositiveIdBeforeTheInput() {
        val ui = UiDriver()
        // Signs in first, so the info request runs as a logged-in user.
        ui.signIn("boris", "Secret456")
        fun row(category: String, id: Int, input: String) = ComponentData {
            +CategoryComponent(category)
            +IdComponent(id)
            +UserInputComponent(input)
        }
        runBlocking {
            // An id of 0 means no choice was made, so the typed region text alone is rejected with
            // an error keyed by "region".
            val byInput = InfoInteractor().infoRequest(listOf(row("region", 0, "South")))
            assertEquals(setOf("region"), byInput.error.log.keys)
            // Positive ids for region and city pass, and a firstname row with id 0 is accepted
            // from its input.
            val byId = InfoInteractor().infoRequest(listOf(row("region", 1, "South"), row("city", 12, "x"), row("firstname", 0, " Bo ")))
            assertNull(byId.error)
        }
        ui.server.stop()
    }
}
