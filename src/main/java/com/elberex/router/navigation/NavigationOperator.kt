/*
 * Receives each navigation move before the stack changes, and can apply the current state again.
 */
package com.elberex.router.navigation

interface NavigationOperator<T> {
    fun reapplyToCurrentState(state: NavigationState<T>)

    fun handleNavigation(key: NavigationKey, state: NavigationState<T>, navigation: Navigation<T>): NavigationResult
}
