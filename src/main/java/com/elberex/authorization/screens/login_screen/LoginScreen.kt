/*
 * Signs the user in. The sign-in types load when the view is created, and each becomes a password
 * form, a registration button or an OAuth button. A password sign-in and an OAuth code both end in
 * onSignedIn. Every request reports through emitter, which hides the progress and then either
 * passes the result on or shows an error toast. After a successful sign-in the tokens, the account
 * and the verification needs are stored, and the router goes to License, the next verification
 * screen or Splash.
 */
package com.elberex.authorization.screens.login_screen

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.R
import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import com.elberex.core.services.repository.EmitListener
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject
import retrofit2.HttpException

class LoginScreen @Inject constructor(presenter: LoginPresenter, view: LoginView, interactor: LoginInteractor) :
    Screen<AuthRouter, LoginPresenter, LoginView, LoginInteractor, ScreenArguments>(presenter, view, interactor)

class LoginPresenter @Inject constructor(
    private val verificationStorage: UserVerificationStorage,
    private val errorHandler: ErrorHandler
) : Presenter<AuthRouter, LoginView, LoginInteractor, ScreenArguments>() {
    override fun viewCreated() {
        view.fadeInProgress()
        // The last saved account's login is prefilled in the password form.
        interactor.getAuthTypes(emitter { view.setAuthBlocks(it, interactor.getLastAccount().login) })
    }

    fun onLoginClick(login: String, password: String) {
        view.fadeInProgress()
        // Login and password are kept so the account can be saved with the password after success.
        interactor.loginPasswordRequest(login, password, emitter { onSignedIn(it, login, password) })
    }

    fun onRegistrationClick() = router.startRegistration()

    fun onOAuthClick() {
        view.fadeInProgress()
        // A response without a success value only hides the progress; with one, the OAuth page
        // opens through openUrl and later sends the user back to OAUTH_REDIRECT.
        interactor.getOAuthUri(0, OAUTH_REDIRECT, emitter { bean -> bean.success?.let { view.openUrl(it.url) } })
    }

    /** The OAuth page sent the user back to the app with a code. */
    fun onOAuthCode(code: String) {
        view.fadeInProgress()
        // The code goes under the key code; no login or password is known, so onSignedIn saves the
        // profile's login and no password.
        interactor.oAuth2Request(mapOf("code" to code), emitter { onSignedIn(it, null, null) })
    }

    private fun onSignedIn(bean: LoginRequestBean, login: String?, password: String?) {
        // A response without success shows the server's message, or the text for its error code,
        // and saves nothing.
        val success = bean.success
            ?: return view.showError(errorHandler.getStringForErrorWithContext(bean.error.code, bean.error.message, 0))
        interactor.saveLoginBean(success)
        // A password sign-in saves (id, typed login, password, true); an OAuth sign-in saves (id,
        // profile login, null, false).
        interactor.saveAccount(success.profile.id, login ?: success.profile.login, password, password != null)
        verificationStorage.set(success.profile.needToVerify)
        // Only the value 1 requires the license; any other value goes on to verification or
        // Splash.
        if (success.profile.needToAcceptLicense == 1) {
            router.startLicenseScreen()
        } else {
            router.goToSplashOrVerification(verificationStorage.getScreens().size)
        }
    }

    /**
     * Progress is hidden on both paths before the result or the error is handled.
     */
    private fun <T> emitter(onSuccess: (T) -> Unit) = object : EmitListener<T> {
        override fun onSuccess(result: T) {
            view.fadeOutProgress()
            onSuccess(result)
        }

        override fun onError(error: Throwable) {
            view.fadeOutProgress()
            view.showError(errorHandler.getStringForErrorWithContext(ErrorHandler.NO_CONNECTION, null, (error as? HttpException)?.code() ?: 0))
        }
    }

    companion object {
        const val OAUTH_REDIRECT = "elberex://oauth"
    }
}

/**
 * The auth blocks of the configuration in order: the password form, the registration button, and a button
 * for each other sign-in type.
 */
class LoginView : AndroidView<LoginPresenter>() {
    override fun getLayoutId() = R.layout.screen_login

    override fun bindView(root: View) {}

    fun setAuthBlocks(blocks: List<ComponentData>, lastLogin: String) {
        val container = root.findViewById<ViewGroup>(R.id.auth_blocks)
        // Cleared first, so a second call does not stack the blocks twice.
        container.removeAllViews()
        blocks.forEach { block ->
            val title = (block.data[TitleComponent::class.java] as? TitleComponent)?.title
            if (block.type == "password") {
                val form = LayoutInflater.from(context).inflate(R.layout.item_auth_password, container, false)
                val login = form.findViewById<EditText>(R.id.login).apply { setText(lastLogin) }
                val password = form.findViewById<EditText>(R.id.password)
                form.findViewById<Button>(R.id.sign_in).apply {
                    text = title
                    // The login is trimmed, and the password is sent as typed.
                    setOnClickListener { presenter.onLoginClick(login.text.toString().trim(), password.text.toString()) }
                }
                container.addView(form)
            } else {
                container.addView(Button(context).apply {
                    text = title
                    setOnClickListener {
                        // Any type other than password or registration is treated as an OAuth
                        // sign-in.
                        if (block.type == "registration") presenter.onRegistrationClick() else presenter.onOAuthClick()
                    }
                })
            }
        }
    }

    fun openUrl(url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun showError(text: String) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }
}
