/*
 * Runs the registration request for a login and routes the screen by the result. On success it
 * stores the session and navigates, on an error code it shows an error, and on code -1 it shows
 * the settings error.
 */
package com.elberex.authorization.screens.registration_screen

import com.elberex.authorization.ErrorHandler
import com.elberex.core.app.BaseApp
import com.elberex.core.events.CoreEvents

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The request and prepareResult run on IO; any exception hides the progress and shows the NO_CONNECTION error.
 */
internal suspend fun RegistrationPresenter.runRegistration(login: String) {
    try {
        val bean = withContext(Dispatchers.IO) {
            interactor.registrationRequest(login)
        }
        // prepareResult starts only once the response bean has fully arrived, and both finish
        // before the progress is hidden.
        withContext(Dispatchers.IO) {
            prepareResult(bean)
        }
        view.fadeOutProgress()

        if (bean.success != null) {
            val profile = bean.success.profile
            if (profile == null) {
                showError(bean.error.code)
                return
            }

            // A different user than last time: drop cached data
            if (appStore.getInt("SP_PREVIOUS_ID", -1) != profile.id) {
                BaseApp.getApplication().appEventBus.fireEventOnUiThread(CoreEvents.DataDrop())
            }
            // This must follow the SP_PREVIOUS_ID check above, because saving the bean overwrites
            // that stored id with the new one.
            interactor.saveLoginBean(bean.success)
            verificationStorage.set(profile.needToVerify)
            analyticService.sendRegisterLoginSuccessEvent()
            verificationStorage.fromRegistrationScreen = true
            if (bean.success.profile.needToAcceptLicense == 1) {
                router.startLicenseScreen()
            } else {
                // Passes the number of screens verificationStorage reports after set was given
                // needToVerify.
                router.goToSplashOrVerification(verificationStorage.getScreens().size)
            }

        } else if (bean.isError &&
            bean.error.code != -1
        ) {
            showError(bean.error.code)
        } else {
            // Reached when success is null and either isError is false or the code is -1. Only -1
            // shows the settings error; any other code shows nothing.
            if (bean.error.code == -1) {
                view.showSettingsError()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        view.fadeOutProgress()
        showError(ErrorHandler.NO_CONNECTION)
    }
}
