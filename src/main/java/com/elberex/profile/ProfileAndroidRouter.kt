/*
 * Shows the profile's info screen or password screen. It takes the screen from the app's assembly
 * and puts it in the content container without pushing it on the navigation stack.
 */
package com.elberex.profile

import com.elberex.core.app.BaseApp
import com.elberex.profile.screens.edit.EditPasswordScreen
import com.elberex.profile.screens.info.InfoScreen
import com.elberex.router.Router

/** The profile module's screens, shown in MainScreen's content area. */
class ProfileAndroidRouter : Router() {
    fun startInfo() = replaceOnContainer(BaseApp.getApplication().assembly.getInstance(InfoScreen::class.java))

    fun startEditPassword() = replaceOnContainer(BaseApp.getApplication().assembly.getInstance(EditPasswordScreen::class.java))
}
