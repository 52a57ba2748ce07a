/*
 * Base of screen logic; lazyInject takes a dependency from the app assembly on first use.
 */
package com.elberex.screens.types.base.interactor

import com.elberex.core.app.BaseApp

open class Interactor {
    protected inline fun <reified T : Any> lazyInject(): Lazy<T> =
        lazy { BaseApp.getApplication().assembly.getInstance(T::class.java) }
}
