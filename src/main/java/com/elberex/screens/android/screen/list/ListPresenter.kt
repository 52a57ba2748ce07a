/*
 * Presenter for list screens; onRefresh is an empty hook that subclasses such as
 * HistoryTasksPresenter override.
 */
package com.elberex.screens.android.screen.list

import com.elberex.router.Router
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

open class ListPresenter<R : Router, V : Any, I : Interactor, A : ScreenArguments> : Presenter<R, V, I, A>() {
    open fun onRefresh() {}
}
