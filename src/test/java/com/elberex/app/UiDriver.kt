package com.elberex.app

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.DomainProvider
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.router.Router
import com.elberex.screens.waitForServer
import com.elberex.server.BackendServer
import org.robolectric.Robolectric

/**
 * Drives the app as a user would: the backend stand-in, MainActivity, and the views on screen.
 */
class UiDriver {
    val server = BackendServer(0)

    init {
        inject(KeyValueStore::class.java).setString(DomainProvider.DOMAIN_TEMPLATE, "http://localhost:${server.port}/<company_id>/")
    }

    var controller = start()

    val activity: MainActivity get() = controller.get()

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().also { waitForServer() }

    /** Starts the activity anew, as after the app was closed; the data kept on the device stays. */
    fun restart() {
        controller.pause().stop().destroy()
        controller = start()
    }

    val screen get() = inject(Router::class.java).currentScreen!!

    fun <T> inject(type: Class<T>): T = BaseApp.getApplication().assembly.getInstance(type)

    fun views(root: View = activity.window.decorView): List<View> =
        if (!root.isShown) emptyList() else listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    fun texts() = views().filterIsInstance<TextView>().map { it.text.toString() }

    fun find(text: String) = views().filterIsInstance<TextView>().first { it.text.toString() == text || it.hint?.toString() == text }

    /** Taps the view with the text, or the row that holds it; it has to be enabled. */
    fun tap(text: String) {
        generateSequence<View>(find(text)) { it.parent as? View }.first { it.isClickable }
            .also { check(it.isEnabled) { "$text is disabled" } }.performClick()
        waitForServer()
    }

    fun type(hint: String, text: String) = (find(hint) as EditText).setText(text)

    fun signIn(login: String, password: String) {
        type("Login", login)
        type("Password", password)
        tap("Sign in")
    }
}
