/*
 * When it is created, the activity installs itself as the display and the exit of the one shared
 * NavigationState. So the activity created last receives every router's moves. The back key and
 * the options menu are then handed to whichever screen is on top.
 */
package com.elberex.screens.android.app.activity

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.elberex.core.app.BaseApp
import com.elberex.router.Router
import com.elberex.router.navigation.NavigationState
import com.elberex.screens.Screen
import com.elberex.screens.android.R
import com.elberex.screens.android.app.operators.AndroidScreenNavigationOperator
import com.elberex.screens.container_manager.ContainerManager

/**
 * Hosts the screens: the router's operator draws them into this activity's containers; the back key (its
 * presenter's back), the options menu and the title belong to the current screen.
 */
abstract class BaseModuleActivity : Activity() {
    protected val router: Router by lazy { BaseApp.getApplication().assembly.getInstance(Router::class.java) }

    abstract fun getContainerManager(): ContainerManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_module)
        @Suppress("UNCHECKED_CAST")
        val state = BaseApp.getApplication().assembly.getInstance(NavigationState::class.java)
                as NavigationState<Screen<*, *, *, *, *>>
        // The three views come from activity_module, so this has to follow setContentView, or the
        // lookups return null.
        state.operator = AndroidScreenNavigationOperator(
            findViewById(R.id.transparent_container),
            findViewById(R.id.container),
            findViewById(R.id.progress),
            this
        )
        // Router.back at the root calls finish on this activity.
        state.exit = ::finish
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // With a screen on top, its presenter decides, and by default it goes back through its own
        // router. With no screen, router.back finds no parent and finishes the activity.
        router.currentScreen?.presenter?.back() ?: router.back()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        router.currentScreen?.view?.menuResourceId?.takeIf { it != 0 }?.let { menuInflater.inflate(it, menu) }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        router.currentScreen?.view?.prepareMenu(menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        router.currentScreen?.view?.onMenuItemSelected(item) == true || super.onOptionsItemSelected(item)
}
