/*
 * Bundles one presenter, one view and one interactor, and wires them together when a router starts
 * the screen.
 */
package com.elberex.screens

import com.elberex.router.Router
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

open class Screen<R : Router, P : Presenter<*, *, *, *>, V : AndroidView<P>, I : Interactor, A : ScreenArguments>(
    val presenter: P,
    val view: V,
    val interactor: I
) {
    /**
     * Joins the parts when a router starts the screen; null arguments give an empty ScreenArguments.
     */
    @Suppress("UNCHECKED_CAST")
    fun start(router: Router, arguments: ScreenArguments?) {
        (presenter as Presenter<Router, Any, Interactor, ScreenArguments>).let {
            // Router.navigate calls start on every move but BackToMark, so a screen that is shown
            // again gets the newest router and arguments.
            it.router = router
            it.view = view
            it.interactor = interactor
            it.arguments = arguments ?: ScreenArguments()
        }
        // The view gets its presenter last, and its presenter stays null until start runs.
        view.presenter = presenter
    }
}
