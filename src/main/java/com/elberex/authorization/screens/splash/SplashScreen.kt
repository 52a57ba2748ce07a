/*
 * First screen of each round: it loads the splash data in a main-thread coroutine and then routes
 * by the stored state. Any failure shows the connection-error text and leaves the user on this
 * screen.
 */
package com.elberex.authorization.screens.splash

import android.view.View
import android.widget.TextView
import com.elberex.authorization.AuthRouter
import com.elberex.authorization.R
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.auth.LicenseStorage
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class SplashScreen @Inject constructor(presenter: SplashPresenter, view: SplashView, interactor: SplashInteractor) :
    Screen<AuthRouter, SplashPresenter, SplashView, SplashInteractor, ScreenArguments>(presenter, view, interactor)

/**
 * Loads the configuration and the user's data, then: no token -> Login; license not accepted -> License;
 * data to verify -> verification; else MainScreen.
 */
class SplashPresenter @Inject constructor(
    private val userStorage: UserStorage,
    private val verificationStorage: UserVerificationStorage,
    private val licenseStorage: LicenseStorage
) : Presenter<AuthRouter, SplashView, SplashInteractor, ScreenArguments>() {
    override fun viewCreated() {
        MainScope().launch {
            try {
                loadSplashData(interactor)
            } catch (e: Exception) {
                e.printStackTrace()
                view.showLoadError()
                return@launch
            }
            when {
                // Checks run in this order, so a signed-in user who has not accepted the license
                // goes to License even when data still needs verifying.
                !userStorage.isLoggedIn -> router.startLogin()
                !licenseStorage.isLicenseAccepted() -> router.startLicenseScreen()
                // The current count is passed as the total, so the first info screen is numbered
                // 1.
                verificationStorage.needVerify() -> router.goToSplashOrVerification(verificationStorage.getScreens().size)
                else -> router.startMain()
            }
        }
    }
}

class SplashView : AndroidView<SplashPresenter>() {
    override fun getLayoutId() = R.layout.screen_splash

    override fun bindView(root: View) {}

    fun showLoadError() {
        // The error text replaces the splash text.
        root.findViewById<TextView>(R.id.splash_text).setText(R.string.common_internet_connect_error_alert_text)
    }
}
