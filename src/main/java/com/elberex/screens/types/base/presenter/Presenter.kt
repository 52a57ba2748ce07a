/*
 * Base presenter. Screen.start fills the four lateinit fields, so reading any of them earlier
 * throws. The lifecycle hooks are empty defaults.
 */
package com.elberex.screens.types.base.presenter

import com.elberex.router.Router
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor

open class Presenter<R : Router, V : Any, I : Interactor, A : ScreenArguments> {
    lateinit var router: R
    lateinit var view: V
    lateinit var interactor: I
    lateinit var arguments: A

    open fun viewCreated() {}

    open fun showed() {}

    open fun hided() {}

    open fun destroy() {}

    open fun back() {
        router.back()
    }
}
