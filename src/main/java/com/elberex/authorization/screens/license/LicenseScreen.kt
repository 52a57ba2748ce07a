/*
 * Shows the license text loaded from the server. On Accept it reports acceptance, marks it in
 * LicenseStorage and continues to verification or back to Splash. Both requests go through
 * request, which launches on the main thread and turns an IOException into a network-error toast.
 */
package com.elberex.authorization.screens.license

import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.elberex.authorization.AuthRouter
import com.elberex.authorization.R
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.services.auth.LicenseStorage
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class LicenseScreen @Inject constructor(presenter: LicensePresenter, view: LicenseView, interactor: Interactor) :
    Screen<AuthRouter, LicensePresenter, LicenseView, Interactor, ScreenArguments>(presenter, view, interactor)

class LicensePresenter @Inject constructor(
    private val api: AuthRetrofitInteractorService,
    private val licenseStorage: LicenseStorage,
    private val verificationStorage: UserVerificationStorage
) : Presenter<AuthRouter, LicenseView, Interactor, ScreenArguments>() {
    /**
     * A response without a success value leaves the text empty.
     */
    override fun viewCreated() = request { api.getLicense().success?.let { view.setLicense(it) } }

    fun onAcceptClick() = request {
        // An error response stores nothing and stays on this screen.
        if (!api.acceptLicense().isError) {
            licenseStorage.setLicenseAccepted()
            // The whole current count is passed as the round's total, so with 2 screens pending
            // the first info screen shows 1 of 2.
            router.goToSplashOrVerification(verificationStorage.getScreens().size)
        }
    }

    private fun request(block: suspend () -> Unit) {
        // MainScope runs on the main dispatcher, so the block may touch the view directly.
        MainScope().launch {
            try {
                block()
            } catch (e: IOException) {
                view.showNetworkError()
            }
        }
    }
}

class LicenseView @Inject constructor(private val deepLinkHandler: DeepLinkHandler) : AndroidView<LicensePresenter>() {
    override fun getLayoutId() = R.layout.screen_license

    override fun bindView(root: View) {
        root.findViewById<Button>(R.id.accept).setOnClickListener { presenter.onAcceptClick() }
    }

    fun showNetworkError() = Toast.makeText(context, R.string.common_internet_connect_error_alert_text, Toast.LENGTH_LONG).show()

    fun setLicense(html: String) {
        // The HTML is parsed in legacy mode and passed, together with the text view, to the
        // deep-link handler.
        deepLinkHandler.handle(root.findViewById<TextView>(R.id.license_text), Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY), null)
    }
}
