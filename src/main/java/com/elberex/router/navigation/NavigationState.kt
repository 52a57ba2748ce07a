package com.elberex.router.navigation

import com.elberex.dataset.tree.Node
import com.elberex.router.StackEntry
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The one stack of screens that every router moves, with the operator that shows it and what ends the
 * activity on Back at the root.
 */
@Singleton
class NavigationState<T> @Inject constructor() {
    var root: Node<StackEntry<T>>? = null
    var currentNode: Node<StackEntry<T>>? = null
    var operator: NavigationOperator<T>? = null
    var exit: (() -> Unit)? = null
}
