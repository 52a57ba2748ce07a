/*
 * Runs whole user flows through UiDriver against the local backend server: password sign-in,
 * returning from the OAuth page, and registration through the license and the info form to the
 * main screen. The test acts as the browser by calling the authorize URL itself and passing the
 * redirect back as a new intent. The @After method stops the server, so every test has to assign
 * ui.
 */
package com.elberex.authorization

import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import com.elberex.app.MainScreen
import com.elberex.app.UiDriver
import com.elberex.authorization.screens.license.LicenseScreen
import com.elberex.authorization.screens.verification.form.form_dropdown.FormDropDownPresenter
import com.elberex.authorization.screens.verification.info.InfoScreen
import com.elberex.core.data.user.UserAccountManager
import com.elberex.core.data.user.UserStorage
import com.elberex.core.screens.presentation.WebPresentationScreen
import com.elberex.screens.idle
import com.elberex.screens.waitForServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class SignInFlowTest {
    /**
     * Must be set by each test, or stop() fails on the uninitialized property.
     */
    private lateinit var ui: UiDriver

    @After
    fun stop() = ui.server.stop()

    @Test
    fun seedAccountSignsInAfterAWrongPassword() {
        ui = UiDriver()
        // A wrong password shows the error and leaves the form usable for the second attempt.
        ui.signIn("anna", "wrong")
        assertEquals("Wrong login or password", ShadowToast.getTextOfLatestToast())
        ui.signIn("anna", "Secret123")
        assertTrue(ui.screen is MainScreen)
        assertTrue("Profile" in ui.texts())
        assertEquals("Berg", ui.inject(UserStorage::class.java).getUser().lastName)
        // The account manager keeps the password of the last account after a successful sign-in.
        assertEquals("Secret123", ui.inject(UserAccountManager::class.java).getLastAccount().password)
    }

    @Test
    fun oAuthPageSendsTheUserBackSignedIn() {
        ui = UiDriver()
        ui.tap("Company account")
        // Tapping the button starts an activity whose data is the authorize page of company 1.
        val page = shadowOf(ui.activity.application).nextStartedActivity.dataString
        assertTrue(page.startsWith("http://localhost:${ui.server.port}/1/oauth/authorize?"))
        // Redirects are not followed, so the Location header still holds the app link carrying the
        // code.
        val browser = URL("$page&login=boris&password=Secret456").openConnection() as HttpURLConnection
        browser.instanceFollowRedirects = false
        val back = browser.getHeaderField("Location")
        assertTrue(back.startsWith("elberex://oauth?code="))
        // Delivers the redirect to the running activity, as the browser would.
        ui.controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(back)))
        waitForServer()
        assertTrue(ui.screen is MainScreen)
        assertEquals("Lind", ui.inject(UserStorage::class.java).getUser().lastName)
    }

    private fun registerAndAccept(login: String) {
        ui = UiDriver()
        ui.tap("Register")
        ui.type("Login", login)
        ui.tap("Register")
        // After registering, the license screen shows up only once the activity is started again.
        ui.restart()
        assertTrue(ui.screen is LicenseScreen)
        val terms = ui.find(ui.texts().first { it.startsWith("Terms of use") })
        (terms.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single().onClick(terms) }
        idle()
        assertTrue(ui.screen is WebPresentationScreen)
        // Back returns from the presentation to the license screen, where Accept leads to the info
        // form.
        ui.activity.onBackPressed()
        ui.tap("Accept")
        assertTrue(ui.screen is InfoScreen)
    }

    @Test
    fun newUserRegistersAcceptsTheLicenseFillsInTheFormAndLandsOnMain() {
        registerAndAccept("newbie")
        // The form survives another restart and still shows a single step.
        ui.restart()
        assertTrue("Step 1 of 1" in ui.texts())

        ui.tap("City")
        // City depends on Territory, so it cannot be opened before a territory is chosen.
        assertEquals("Choose Territory first", ShadowToast.getTextOfLatestToast())
        ui.tap("Territory")
        // The current screen's presenter is used to run the search directly.
        val dropdown = ui.screen.presenter as FormDropDownPresenter
        assertEquals(listOf("North", "South"), ui.texts().filter { it == "North" || it == "South" })
        dropdown.onSearchChange("so")
        waitForServer()
        // The search "so" keeps South and drops North.
        assertFalse("North" in ui.texts())
        ui.tap("South")
        assertTrue(ui.screen is InfoScreen)
        // Picking an entry returns to the form and shows the name in the Territory field.
        assertEquals("South", ui.find("Territory").text.toString())
        ui.tap("City")
        ui.tap("Southbay")

        // A first name made only of a space is rejected: the form stays open and the field gets an
        // error.
        ui.type("First name", " ")
        ui.type("Last name", "Nord")
        ui.tap("Continue")
        assertTrue(ui.screen is InfoScreen)
        assertNotNull((ui.find("First name") as android.widget.EditText).error)
        assertEquals(View.VISIBLE, ui.find("Last name").visibility)
        ui.type("First name", "Nina")
        ui.tap("Continue")
        assertTrue(ui.screen is MainScreen)
        // The names and groups from the form are stored on the user after it is sent.
        assertEquals("Nina", ui.inject(UserStorage::class.java).getUser().firstName)
        assertEquals("Southbay", ui.inject(UserStorage::class.java).getUser().groups.city!!.name)
    }

    @Test
    fun namesTypedBeforeTheGroupsAreChosenLetTheFormBeSentAndAFailedSendEndsTheProgress() {
        // Names typed before both groups are chosen must still count when the form is sent.
        registerAndAccept("ivan")
        ui.type("First name", "Ivan")
        ui.type("Last name", "Ek")
        ui.tap("Territory")
        ui.tap("North")
        ui.tap("City")
        ui.tap("Northport")
        ui.server.stop()
        ui.tap("Continue")
        assertEquals("No connection to the server. Check the network and try again.", ShadowToast.getTextOfLatestToast())
        // A failed send shows the connection error and hides the progress view again.
        assertEquals(View.GONE, ui.activity.findViewById<View>(com.elberex.R.id.progress).visibility)
    }
}
