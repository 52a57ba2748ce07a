/*
 * Opens the interactive catalog by taking its screen from the application's assembly and replacing
 * the container's content with it, passing the id as arguments.
 */
package com.elberex.info

import com.elberex.core.app.BaseApp
import com.elberex.info.screens.interactive.InteractiveCatalogAndroidScreen
import com.elberex.info.screens.interactive.InteractiveCatalogArguments
import com.elberex.router.Router

/** The info module's screens, shown in MainScreen's content area. */
class InfoAndroidRouter : Router() {
    fun startInteractiveCatalog(id: Int) = replaceOnContainer(
        BaseApp.getApplication().assembly.getInstance(InteractiveCatalogAndroidScreen::class.java),
        InteractiveCatalogArguments(id)
    )
}
