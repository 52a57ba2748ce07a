/*
 * Builds the app's Guice injector when the application starts and stores it in assembly, where the
 * activity, routers and presenters fetch their dependencies. The module binds the app context, a
 * logging analytics tracker, the tablet flag, the app version, the deep-link and profile-key
 * implementations, and six server API interfaces. Each API interface is bound to a provider that
 * asks ApiProvider to create it on every injection.
 */
package com.elberex.app

import android.content.Context
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ProfileKeys
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.password_rules.PasswordApi
import com.elberex.info.screens.interactive.CatalogApi
import com.elberex.message_chat.service.admin_channel.MessagesApiService
import com.elberex.services.ElberexDeeplinkHandler
import com.elberex.tasks.screens.history_tasks.TasksApi
import com.elberex.profile.utils.ProfileResourceManager
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.analytics.LogAnalyticTracker
import com.elberex.core.services.configuration.ConfigurationApi
import com.elberex.core.services.network.ApiProvider
import com.google.inject.AbstractModule
import com.google.inject.Guice
import com.google.inject.Provider

class App : BaseApp() {
    override fun onCreate() {
        super.onCreate()
        // The provider lambdas below read assembly only when an instance is requested, which
        // happens after this assignment and not while the module is being configured.
        assembly = Guice.createInjector(object : AbstractModule() {
            override fun configure() {
                bind(Context::class.java).toInstance(this@App)
                bind(AnalyticTracker::class.java).to(LogAnalyticTracker::class.java)
                // Computed once at startup: a device whose smallest width is 411dp gets false, and
                // one at 600dp or more gets true.
                bind(Boolean::class.javaObjectType).annotatedWith(IsTablet::class.java)
                    .toInstance(resources.configuration.smallestScreenWidthDp >= 600)
                api(ConfigurationApi::class.java)
                api(AuthRetrofitInteractorService::class.java)
                api(PasswordApi::class.java)
                api(CatalogApi::class.java)
                api(TasksApi::class.java)
                api(MessagesApiService::class.java)
                bind(String::class.java).annotatedWith(AppVersion::class.java)
                    .toInstance(packageManager.getPackageInfo(packageName, 0).versionName)
                bind(DeepLinkHandler::class.java).to(ElberexDeeplinkHandler::class.java)
                bind(ProfileKeys::class.java).to(ProfileResourceManager::class.java)
            }

            /** A server API service, made for the current company each time it is asked for. */
            private fun <T> api(type: Class<T>) {
                bind(type).toProvider(Provider { assembly.getInstance(ApiProvider::class.java).create(type) })
            }
        })
    }
}
