/*
 * Presents the profile info list and turns taps on its rows into dialogs or external app launches.
 * Data is loaded synchronously from InfoInteractor each time the screen is shown, and chief
 * contacts go to the email and phone launchers.
 */
package com.elberex.profile.screens.info

import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.screens.support_chooser.PhoneCallAppLauncher
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter

import javax.inject.Inject

class InfoPresenter @Inject constructor(
    private val phoneCallAppLauncher: PhoneCallAppLauncher,
    private val emailAppLauncher: EmailAppLauncher
) : ListPresenter<ProfileAndroidRouter, InfoView, InfoInteractor, ScreenArguments>() {
    override fun showed() {
        super.showed()
        // The widget list is rebuilt on every showing, so changes to the stored user or profile
        // appear when the screen comes back.
        view.showProfileData(interactor.getDataWidgets())
    }

    fun onPhoneClick() {
        view.showDialogChangeInfo()
    }

    fun onEmptyEmailClick() {
        view.showEmptyEmailDialog()
    }

    fun onEmptyPhoneClick() {
        view.showEmptyPhoneDialog()
    }

    fun onEmailClick() {
        // A tap on the user's own email opens the same change-info dialog as a tap on the phone.
        view.showDialogChangeInfo()
    }

    fun onChiefEmailClick(email: String) {
        emailAppLauncher.mailTo(email).start("", false)
    }

    fun onChiefPhoneClick(phone: String) {
        // Values of one character or less open no dialog, e.g. "-" is ignored while "+123" opens
        // it.
        if (phone.isNotEmpty() && phone.length > 1) view.showPhoneDialog(
            phone
        )
    }

    fun onPhoneDialogClick(phone: String) {
        phoneCallAppLauncher.start(phone)
    }
}
