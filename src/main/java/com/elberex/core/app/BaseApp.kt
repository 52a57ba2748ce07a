/*
 * The base Application. It holds the dependency injector and an app-wide event bus, and it is
 * reachable statically once onCreate has run.
 */
package com.elberex.core.app

import android.app.Application
import com.google.inject.Injector

abstract class BaseApp : Application() {
    /**
     * Built by the application class in onCreate.
     */
    lateinit var assembly: Injector

    val appEventBus = AppEventBus()

    override fun onCreate() {
        super.onCreate()
        // application is lateinit, so getApplication throws until this line runs.
        application = this
    }

    companion object {
        private lateinit var application: BaseApp

        @JvmStatic
        fun getApplication(): BaseApp = application
    }
}
