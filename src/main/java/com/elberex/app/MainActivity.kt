/*
 * Hosts the screens in a container that swaps them with fades. On creation it starts the auth flow
 * at Splash, and it hands an OAuth code from a later intent to the Login presenter.
 */
package com.elberex.app

import android.content.Intent
import android.os.Bundle
import com.elberex.authorization.AuthRouter
import com.elberex.authorization.screens.login_screen.LoginPresenter
import com.elberex.core.app.BaseApp
import com.elberex.core.container_manager.AnimatedContainerManager
import com.elberex.screens.android.app.activity.BaseModuleActivity
import com.elberex.screens.container_manager.ContainerManager

class MainActivity : BaseModuleActivity() {
    private val containerManager = AnimatedContainerManager(FadeViewAnimation(true), FadeViewAnimation(false))

    override fun getContainerManager(): ContainerManager = containerManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation, a recreated activity included, since savedInstanceState is not
        // checked.
        BaseApp.getApplication().assembly.getInstance(AuthRouter::class.java).startSplash()
    }

    /** The OAuth page sends the user back with a code for the Login screen. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // An intent without data or without a code parameter is ignored, and the code is dropped
        // unless Login is the current screen.
        val code = intent.data?.getQueryParameter("code") ?: return
        (router.currentScreen?.presenter as? LoginPresenter)?.onOAuthCode(code)
    }
}
