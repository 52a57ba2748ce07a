/*
 * Moves the user through sign-in: Splash becomes a new root, Login and MainScreen replace the
 * current screen, and Registration, License, verification info and the group dropdown are pushed
 * forward. Every screen is taken from the injector, and the verification step reads the remaining
 * screens from UserVerificationStorage on each call.
 */
package com.elberex.authorization

import com.elberex.app.MainScreen
import com.elberex.authorization.screens.license.LicenseScreen
import com.elberex.authorization.screens.login_screen.LoginScreen
import com.elberex.authorization.screens.registration_screen.RegistrationScreen
import com.elberex.authorization.screens.splash.SplashScreen
import com.elberex.authorization.screens.verification.form.form_dropdown.FormDropDownArguments
import com.elberex.authorization.screens.verification.form.form_dropdown.FormDropDownScreen
import com.elberex.authorization.screens.verification.info.InfoArguments
import com.elberex.authorization.screens.verification.info.InfoScreen
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp
import com.elberex.router.Router

/**
 * Splash -> Login -> Registration or password -> license -> verification screens -> Splash -> MainScreen.
 */
class AuthRouter : Router() {
    private fun <T> screen(type: Class<T>): T = BaseApp.getApplication().assembly.getInstance(type)

    fun startSplash() = newRoot(screen(SplashScreen::class.java))

    fun startLogin() = replace(screen(LoginScreen::class.java))

    fun startMain() = replace(screen(MainScreen::class.java))

    fun startRegistration() = forward(screen(RegistrationScreen::class.java))

    fun startLicenseScreen() = forward(screen(LicenseScreen::class.java))

    /**
     * The next verification screen of the user, while there is one, else Splash again; count is the number of
     * verification screens of the whole round.
     */
    fun goToSplashOrVerification(count: Int) {
        val screens = screen(UserVerificationStorage::class.java).getScreens()
        // Only the info screen kind leads forward; storage without it sends the user to Splash,
        // which checks the state again.
        if (screens.contains(UserVerificationStorage.SCREEN_INFO)) {
            // Position is count minus the remaining screens plus one: with count 3 and 3 left the
            // screen shows 1 of 3, and with 2 left it shows 2 of 3.
            forward(screen(InfoScreen::class.java), InfoArguments(count - screens.size + 1, count))
        } else {
            startSplash()
        }
    }

    fun goBackAndStartLogin() {
        // Login starts only after going back to the marked screen, so it takes the place that
        // backToMark reaches.
        backToMark()
        startLogin()
    }

    fun startInfoGroupScreen(title: String, type: String, parentId: Int?) =
        forward(screen(FormDropDownScreen::class.java), FormDropDownArguments(title, type, parentId))
}
