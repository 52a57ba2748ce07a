/*
 * Loading steps for Splash. updateModules puts the server's configuration into
 * ConfigurationManager. loadData refreshes a signed-in user's profile, keeps the stored tokens,
 * updates what must be verified and reports progress in two steps.
 */
package com.elberex.authorization.screens.splash

import com.elberex.authorization.screens.login_screen.LoginInteractor
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.data.api.LoginBean
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.configuration.ConfigurationApi
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.types.base.interactor.Interactor
import java.io.IOException
import javax.inject.Inject

class SplashInteractor @Inject constructor(
    private val configurationApi: ConfigurationApi,
    private val configurationManager: ConfigurationManager,
    private val api: AuthRetrofitInteractorService,
    private val authStorage: AuthStorage,
    private val userStorage: UserStorage,
    private val verificationStorage: UserVerificationStorage,
    private val loginInteractor: LoginInteractor
) : Interactor() {
    /** Loads the company's configuration with its modules. */
    suspend fun updateModules() {
        // A missing configuration becomes an IOException, so the caller treats it as a failed
        // load.
        configurationManager.configuration = configurationApi.getConfiguration().success
            ?: throw IOException("No configuration")
    }

    /**
     * When signed in, refreshes the stored profile from the server; a token the server no longer knows signs
     * the user out.
     */
    suspend fun loadData(progress: (Int, Int) -> Unit) {
        // Signed out: nothing is loaded and no progress is reported.
        if (!userStorage.isLoggedIn) return
        val profile = api.getProfile().success
        // Step 1 is reported whether or not a profile came back.
        progress(1, 2)
        if (profile == null) {
            // No profile came back, so the login data is cleared and step 2 is never reported.
            loginInteractor.clearLoginData()
            return
        }
        // Built from the stored tokens plus the new profile, so saveLoginBean gets the same shape
        // as a sign-in response.
        loginInteractor.saveLoginBean(LoginBean().apply {
            access_token = authStorage.accessToken
            refresh_token = authStorage.refreshToken
            this.profile = profile
        })
        verificationStorage.set(profile.needToVerify)
        progress(2, 2)
    }
}
