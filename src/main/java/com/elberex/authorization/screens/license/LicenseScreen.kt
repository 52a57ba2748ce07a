package com.elberex.authorization.screens.license

import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.TextView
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
    override fun viewCreated() {
        MainScope().launch {
            api.getLicense().success?.let { view.setLicense(it) }
        }
    }

    fun onAcceptClick() {
        MainScope().launch {
            if (api.acceptLicense().isError) return@launch
            licenseStorage.setLicenseAccepted()
            router.goToSplashOrVerification(verificationStorage.getScreens().size)
        }
    }
}

class LicenseView @Inject constructor(private val deepLinkHandler: DeepLinkHandler) : AndroidView<LicensePresenter>() {
    override fun getLayoutId() = R.layout.screen_license

    override fun bindView(root: View) {
        root.findViewById<Button>(R.id.accept).setOnClickListener { presenter.onAcceptClick() }
    }

    fun setLicense(html: String) {
        deepLinkHandler.handle(root.findViewById<TextView>(R.id.license_text), Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY), null)
    }
}
