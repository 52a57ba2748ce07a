package com.elberex.app

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.DomainProvider
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.waitForServer
import com.elberex.server.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command: starts the backend stand-in, points the domain setting at it, launches
 * MainActivity under Robolectric and prints what the screen shows. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val server = BackendServer(0)
        BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
            .setString(DomainProvider.DOMAIN_TEMPLATE, "http://127.0.0.1:${server.port}/<company_id>/")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitForServer()
        println("== ${activity.actionBar?.title}")
        printTexts(activity.window.decorView)
        server.stop()
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) println("${view.javaClass.simpleName}: ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
