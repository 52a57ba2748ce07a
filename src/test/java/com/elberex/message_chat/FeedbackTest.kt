/*
 * Tests the feedback form: the subject and message go to the server together with a text block
 * describing the user and the device. Each check reads the last entry the server stored under
 * "feedback". It also checks a failed send, and that gift store events reach the analytics log.
 */
package com.elberex.message_chat

import com.elberex.app.UiDriver
import com.elberex.core.data.user.SettingsGroups
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.gift_store.services.GiftStoreAnalyticService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    private lateinit var ui: UiDriver

    @After
    fun stop() = ui.server.stop()

    private fun send(subject: String, message: String) {
        ui.type("Subject", subject)
        ui.type("Message", message)
        ui.tap("Send")
    }

    /**
     * Returns the most recent feedback object the server received.
     */
    private fun sent() = ui.server.data["feedback"].asJsonArray.last().asJsonObject

    @Test
    fun feedbackGoesWithTheUserAndDeviceInfo() {
        ui = UiDriver()
        ui.signIn("anna", "Secret123")
        ui.tap("Write to the administrator")
        // Subject and message are sent trimmed, and the form is cleared after a successful send.
        send("  Hello ", " Need help\n")
        assertEquals("Your message is sent", ShadowToast.getTextOfLatestToast())
        assertEquals("", ui.find("Subject").text.toString())
        assertEquals("Hello" to "Need help", sent()["subject"].asString to sent()["message"].asString)
        val info = sent()["info"].asString
        // The first eighteen info lines come in a fixed order, and groups are written as name, id
        // in brackets, then value.
        assertEquals(
            listOf(
                "company_name [1] Elberex Demo", "User_name Anna Berg", "User_email anna@example.com",
                "User_phone +10000000001", "platform android_platform", "app_version 1.0", "login anna", "role manager",
                "manager_email carl@example.com", "Territory [1] North", "City [11] Northport", "Role [71] Seller",
                "Job title [31] Sales manager", "Team [41] Blue team", "Department [51] Retail",
                "Assignment [61] Front office", "Shift [2] Night", "Shirt size [1] M"
            ),
            info.lines().take(18)
        )
        // The next line describes the device, and the text ends with a line separator.
        assertTrue(info.lines()[18].startsWith("device ") && info.endsWith(System.lineSeparator()))
    }

    @Test
    fun aMissingGroupAndAnEmployeeAreWrittenAsSuchAndAFailedSendKeepsTheTexts() {
        ui = UiDriver()
        ui.signIn("boris", "Secret456")
        val storage = ui.inject(UserStorage::class.java)
        val user = storage.getUser()
        // Saves the user again with only region and city and the USER role, so the other groups
        // are missing.
        storage.saveUser(User(user.id, user.login, user.firstName, user.lastName, user.email, user.phone, user.avatar,
            SettingsGroups(user.groups.region, user.groups.city, null, null, null, null, null),
            User.Role.USER, true, 0, user.chief))
        ui.tap("Write to the administrator")
        send("Hi", "Text")
        val info = sent()["info"].asString.lines()
        // The USER role is written as employee, and a missing group as null for both id and name.
        assertTrue("role employee" in info && "Team [null] null" in info)
        ui.server.stop()
        send("Again", "Text")
        assertEquals("The message could not be sent. Try again.", ShadowToast.getTextOfLatestToast())
        // A failed send shows an error and keeps the typed subject.
        assertEquals("Again", ui.find("Subject").text.toString())
    }

    @Test
    fun giftStoreEventsReachTheTracker() {
        ui = UiDriver()
        GiftStoreAnalyticService().sendOrderSuccessEvent()
        // The order success event is logged under the Analytics tag.
        assertTrue(ShadowLog.getLogsForTag("Analytics").any { it.msg == "shop_order_success" })
    }
}
