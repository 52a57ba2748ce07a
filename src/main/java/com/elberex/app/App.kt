package com.elberex.app

import android.content.Context
import com.elberex.core.app.BaseApp
import com.google.inject.AbstractModule
import com.google.inject.Guice

class App : BaseApp() {
    override fun onCreate() {
        super.onCreate()
        assembly = Guice.createInjector(object : AbstractModule() {
            override fun configure() {
                bind(Context::class.java).toInstance(this@App)
            }
        })
    }
}
