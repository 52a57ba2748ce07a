/*
 * Registration screen with one login field. Register checks connectivity, shows the progress and
 * runs runRegistration in a main-scope coroutine. prepareResult then saves the new account or
 * clears the tokens, and errors appear as toasts with the ErrorHandler text.
 */
package com.elberex.authorization.screens.registration_screen

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.R
import com.elberex.authorization.services.AuthAnalyticService
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import com.elberex.authorization.beans.requests.RegisterRequestBean

class RegistrationScreen @Inject constructor(presenter: RegistrationPresenter, view: RegistrationView, interactor: RegistrationInteractor) :
    Screen<AuthRouter, RegistrationPresenter, RegistrationView, RegistrationInteractor, ScreenArguments>(presenter, view, interactor)

class RegistrationPresenter @Inject constructor(
    val appStore: KeyValueStore,
    val verificationStorage: UserVerificationStorage,
    val analyticService: AuthAnalyticService,
    private val errorHandler: ErrorHandler
) : Presenter<AuthRouter, RegistrationView, RegistrationInteractor, ScreenArguments>() {
    fun onRegisterClick(login: String) {
        // Offline: the connection-error text shows at once, with no progress and no request.
        if (!interactor.isOnline()) return showError(ErrorHandler.NO_CONNECTION)
        view.fadeInProgress()
        MainScope().launch { runRegistration(login) }
    }

    /**
     * With no message and httpCode 0, the text depends on the code alone: NO_CONNECTION gives the
     * connection error, and any other code, say 400, gives the generic text with 400.
     */
    fun showError(code: Int) = view.showError(errorHandler.getStringForErrorWithContext(code, null, 0))

    /** A registered user's account is saved; anything else leaves no tokens behind. */
    fun prepareResult(bean: RegisterRequestBean) {
        val profile = bean.success?.profile
        // A registered account is saved with an empty password and the password flag false; an
        // error response or a missing profile clears the tokens instead.
        if (profile != null) interactor.saveAccount(profile.id, profile.login, "", false) else interactor.clearTokens()
    }
}

class RegistrationView : AndroidView<RegistrationPresenter>() {
    override fun getLayoutId() = R.layout.screen_registration

    override fun bindView(root: View) {
        root.findViewById<Button>(R.id.register).setOnClickListener {
            // The login is trimmed before it is sent.
            presenter.onRegisterClick(root.findViewById<EditText>(R.id.login).text.toString().trim())
        }
    }

    fun showSettingsError() = showError(context.getString(R.string.auth_registration_unavailable))

    fun showError(text: String) = Toast.makeText(context, text, Toast.LENGTH_LONG).show()
}
