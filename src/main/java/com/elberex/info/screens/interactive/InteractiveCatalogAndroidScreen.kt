/*
 * Assembles the interactive catalog screen from its injected presenter, view and interactor under
 * InfoAndroidRouter, with InteractiveCatalogArguments as its argument type, and marks it as a
 * ContentScreen.
 */
package com.elberex.info.screens.interactive

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.info.InfoAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

import javax.inject.Inject

/**
 * Screen options are declared on the class itself, here setting lockNavigationDrawer to ENABLED.
 */
@ScreenOptions(lockNavigationDrawer = OptionValue.ENABLED)
class InteractiveCatalogAndroidScreen @Inject constructor(
    presenter: InteractiveCatalogPresenter,
    view: InteractiveCatalogAndroidView,
    interactor: InteractiveCatalogInteractor
) : Screen<InfoAndroidRouter, InteractiveCatalogPresenter, InteractiveCatalogAndroidView, InteractiveCatalogInteractor, InteractiveCatalogArguments>(
    presenter,
    view,
	interactor
), ContentScreen
