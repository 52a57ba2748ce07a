/*
 * Robolectric tests that drive the profile module through a UiDriver, which signs in against a
 * local server owned by the driver. Each test gets a fresh driver, through start or directly, and
 * the @After method stops that driver's server. The tests find controls by their visible text.
 * They read results from the texts on screen, from the dialogs and toasts Robolectric records, and
 * from the intents handed to the application. The last test needs no sign-in and calls the
 * resource manager and the analytics service directly.
 */
package com.elberex.profile

import android.content.Intent
import android.util.Log
import com.elberex.app.UiDriver
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.app.MainView
import com.elberex.profile.screens.info.InfoPresenter
import com.elberex.profile.screens.info.InfoInteractor
import com.elberex.profile.utils.ProfileResourceManager
import com.elberex.screens.waitForServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private lateinit var ui: UiDriver

    @After
    fun stop() = ui.server.stop()

    /**
     * A new driver per call keeps one test's signed-in state out of the next.
     */
    private fun start(login: String, password: String) {
        ui = UiDriver()
        ui.signIn(login, password)
    }

    @Test
    fun profileShowsTheWidgetsAndItsRowsAct() {
        start("anna", "Secret123")
        ui.tap("Profile")
        val texts = ui.texts()
        // Slicing from "Questionnaire" to "Carl Dahl" pins the order of that block alone. If
        // either text is missing, indexOf gives -1 and subList throws instead of comparing.
        assertEquals(listOf("Questionnaire", "Shirt size", "M", "Shift", "Night", "Manager", "Name", "Carl Dahl"), texts.subList(texts.indexOf("Questionnaire"), texts.indexOf("Carl Dahl") + 1))
        // containsAll checks only that these texts are present, in any order.
        assertTrue(texts.containsAll(listOf("Territory", "North", "City", "Northport", "My groups")))
        ui.tap("+10000000009")
        // The dial intent is expected only after the confirm dialog's positive button is pressed,
        // not on the tap itself.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitForServer()
        // nextStartedActivity takes the intent off Robolectric's queue, so the call in the next
        // check sees the mailto intent started after it.
        val dial = shadowOf(ui.activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to "tel:+10000000009", dial.action to dial.dataString)
        ui.tap("carl@example.com")
        assertEquals("mailto:carl@example.com", shadowOf(ui.activity.application).nextStartedActivity.dataString)
        // This number is expected to start nothing and to show the profile_change_info text in a
        // dialog instead.
        ui.tap("+10000000001")
        assertEquals(ui.activity.getString(R.string.profile_change_info), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun widgetsSkipWhatIsMissingAndShowPlaceholders() {
        start("boris", "Secret456")
        // The widgets are read straight from the interactor, without the screen, and are expected
        // in id order 3, 1, 2.
        val widgets = ui.inject(InfoInteractor::class.java).getDataWidgets()
        assertEquals(listOf(3, 1, 2), widgets.map { it.id })
        // For this user every missing value shows as "-" with type 0, while a missing phone and
        // e-mail get prompts with types 3 and 4.
        assertEquals(listOf("-" to 0, "-" to 0, "-" to 0), widgets[0].widgetListData.rows.map { it.value to it.type })
        assertEquals(listOf("Add a phone number" to 3, "Add an e-mail" to 4), widgets[1].widgetListData.rows.map { it.value to it.type })
        ui.tap("Profile")
        // The presenter is reached through the view MainView shows, so its click handler can be
        // called with chosen numbers.
        val presenter = (ui.screen.view as MainView).shownView!!.presenter as InfoPresenter
        // The "-" placeholder must open no dialog. Any other number, such as "+12", opens one
        // whose message is that number.
        presenter.onChiefPhoneClick("-")
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        presenter.onChiefPhoneClick("+12")
        assertEquals("+12", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun passwordRulesAreCheckedOnceTheCurrentPasswordIsThereAndTheChangeIsAccepted() {
        start("anna", "Secret123")
        ui.tap("Password")
        // A new password typed before the current one must not bring up the rule checklist.
        ui.type("New password", "abcdefgh1")
        waitForServer()
        assertFalse(ui.texts().any { "A digit" in it })
        ui.type("Current password", "S")
        waitForServer()
        ui.type("Current password", "Secret123")
        waitForServer()
        // Once the current password matches, each rule is listed with ✓ or ✗ for the new password
        // "abcdefgh1".
        assertTrue(ui.texts().any { "✓ At least 8 characters" in it && "✗ A capital letter" in it })
        ui.type("New password", "Secret123")
        ui.tap("Save")
        assertEquals("The new password is the same as the old one", ShadowToast.getTextOfLatestToast())
        ui.type("New password", "Abcdefgh1")
        ui.type("Current password", "Secret12")
        ui.tap("Save")
        assertEquals("The current password is wrong", ShadowToast.getTextOfLatestToast())
        ui.type("Current password", "Secret123")
        ui.tap("Save")
        assertEquals("The profile is updated", ShadowToast.getTextOfLatestToast())
        // Logging in with the new password proves the server took the change. runBlocking is
        // needed because loginPassword suspends.
        val bean = runBlocking { ui.inject(AuthRetrofitInteractorService::class.java).loginPassword("anna", "Abcdefgh1", 1) }
        assertFalse(bean.isError)
    }

    @Test
    fun errorCodesFallBackToTheSavingErrorAndAnalyticsReachTheTracker() {
        // No sign-in here, but the driver is still built so that stop() has a server to stop.
        ui = UiDriver()
        val texts = ui.inject(ProfileResourceManager::class.java)
        assertEquals("The current password is wrong", texts.getStringByErrorCode(2015))
        // An unknown code such as -3 is expected to fall back to the generic saving error.
        assertEquals("The profile could not be saved", texts.getStringByErrorCode(-3))
        ProfileAnalyticService().sendBiometricEnableEvent()
        // The log tracker writes each action with Log.i under the "Analytics" tag, which ShadowLog
        // keeps for this check.
        assertTrue(ShadowLog.getLogsForTag("Analytics").any { it.msg == "settings_biometric_login_enabled" && it.type == Log.INFO })
    }
}
