/*
 * Runs the change-password screen: it keeps the old password and the last text sent for checking,
 * shows live rule feedback while the user types, and submits the change through the interactor
 * when Done is pressed. Checks run as coroutines on the main dispatcher, and each new check
 * cancels the previous job. The interactor's online flag decides whether text is checked remotely
 * or the default PasswordChecker rules are shown.
 */
package com.elberex.profile.screens.edit

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.view.password_rules.PasswordChecker
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class EditPasswordPresenter :
        Presenter<ProfileAndroidRouter, EditPasswordAndroidView, EditPasswordInteractor, ScreenArguments>(),
        CoroutineScope {
    private val passwordChecker: PasswordChecker =
            BaseApp.getApplication().assembly.getInstance(PasswordChecker::class.java)
    private var passwordValidationJob: Job? = null

    private val tracker = BaseApp.getApplication().assembly.getInstance(AnalyticTracker::class.java)
    /**
     * Must be set by the caller before rule feedback does anything, because showed and
     * validatePasswordWithDelay skip rule updates while this is blank.
     */
    var oldPassword: String = ""
    var newPassword: String = ""

    override fun hided() {
        view.hideKeyboard()
    }

    override fun showed() {
        super.showed()
        // The field's current text is read again on every showing, so an empty field with a known
        // old password starts from the default rule list.
        newPassword = view.getInputPassword()
        if (newPassword.isBlank() && !oldPassword.isBlank()) {
            view.setPasswordRules(passwordChecker.rules)
        }
    }

    fun onDoneClick(password: String) {
        view.hideKeyboard()

        // When offline, the change is not sent and the analytics action is not recorded.
        if (interactor.isOnline) {
            tracker.sendAction("profile_change_pass_btn")
            launch {
                interactor.sendNewPassword(password, oldPassword)
            }
        } else {
            view.showNetworkError()
        }
    }

    fun onPasswordChanged(password: CharSequence) {
        if (password.isNotBlank()) view.enableSaveButton() else view.disableSaveButton()
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    fun validatePasswordWithDelay(password: String) {
        if(!oldPassword.isBlank()) {
            // newPassword holds the last text sent for checking, so repeating the same text starts
            // no new check and keeps its verdict. Blank or offline input shows the default rule list instead.
            if (password.isNotBlank() && interactor.isOnline && newPassword != password) {
                newPassword = password
                // The check for the earlier text is cancelled before a new one starts.
                passwordValidationJob?.cancel()
                passwordValidationJob = launch(coroutineContext) {
                    val passwordRules =
                            passwordChecker.checkPasswordInProfile(password)
                    view.setPasswordRules(passwordRules)
                }
            } else if (newPassword != password) {
                // Resetting to empty lets the same text be checked later, e.g. "abc" typed offline
                // sets this to "" and shows the defaults, then "abc" seen online differs from ""
                // and starts a check.
                newPassword = ""
                view.setPasswordRules(passwordChecker.rules)
            }
        }
    }

    override fun destroy() {
        super.destroy()
        // Stops any rule check still pending after the base teardown, so it cannot update the view
        // after destroy.
        passwordValidationJob?.cancel()
    }
}
