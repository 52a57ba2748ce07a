/*
 * The stack is a chain of Node entries linked from the current screen up to the root, held in the
 * shared NavigationState. Each public move goes through navigate, and module subclasses add named
 * starts built on these moves.
 */
package com.elberex.router

import com.elberex.core.app.BaseApp
import com.elberex.dataset.tree.Node
import com.elberex.router.navigation.Navigation
import com.elberex.router.navigation.NavigationKey
import com.elberex.router.navigation.NavigationState
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments

/**
 * Every router, the modules' too, moves the one shared NavigationState. The operator sees the state as it
 * is before the move; then the state moves and the screens' lifecycle runs.
 */
open class Router {
    @Suppress("UNCHECKED_CAST")
    private val state = BaseApp.getApplication().assembly.getInstance(NavigationState::class.java)
            as NavigationState<Screen<*, *, *, *, *>>

    val currentScreen: Screen<*, *, *, *, *>?
        get() = state.currentNode?.data?.item

    fun newRoot(screen: Screen<*, *, *, *, *>, arguments: ScreenArguments? = null) =
        navigate(NavigationKey.NewRoot, screen, arguments)

    fun forward(screen: Screen<*, *, *, *, *>, arguments: ScreenArguments? = null) =
        navigate(NavigationKey.Forward, screen, arguments)

    fun replace(screen: Screen<*, *, *, *, *>, arguments: ScreenArguments? = null) =
        navigate(NavigationKey.Replace, screen, arguments)

    fun replaceOnContainer(screen: Screen<*, *, *, *, *>, arguments: ScreenArguments? = null) =
        navigate(NavigationKey.ReplaceOnContainer, screen, arguments)

    /**
     * Back at the root ends the activity.
     */
    fun back() {
        // No parent means the current screen is the root or the stack is empty. Then exit runs,
        // and nothing happens if no activity has set it.
        if (state.currentNode?.parent == null) {
            state.exit?.invoke()
        } else {
            navigate(NavigationKey.Back, null, null)
        }
    }

    /**
     * Goes back to the given screen of the stack; null goes back to the root.
     */
    fun backToMark(mark: Screen<*, *, *, *, *>? = null) = navigate(NavigationKey.BackToMark, mark, null)

    private fun navigate(key: NavigationKey, screen: Screen<*, *, *, *, *>?, arguments: ScreenArguments?) {
        // Every move but BackToMark starts the incoming screen first, wiring its presenter to this
        // router before the operator sees it. BackToMark's screen is only a mark already on the
        // stack and is not started again.
        if (key != NavigationKey.BackToMark) screen?.start(this, arguments)
        val entry = screen?.let { StackEntry(it) }
        // Captured before the operator and the stack change, so the screen that left can be hidden
        // afterwards.
        val left = currentScreen
        state.operator?.handleNavigation(key, state, Navigation(entry))
        val removed = mutableListOf<Screen<*, *, *, *, *>>()
        val current = state.currentNode
        when (key) {
            NavigationKey.NewRoot -> {
                // The new node has no parent, so every screen from the old current node up to the
                // root is removed.
                generateSequence(current) { it.parent }.forEach { node -> node.data?.let { removed += it.item } }
                state.currentNode = Node(entry, null)
            }
            NavigationKey.Forward -> state.currentNode = Node(entry, current)
            NavigationKey.Replace -> {
                left?.let { removed += it }
                state.currentNode = Node(entry, current?.parent)
            }
            NavigationKey.Back -> {
                left?.let { removed += it }
                state.currentNode = current?.parent
            }
            NavigationKey.BackToMark -> {
                var node = current
                // Walks up until it reaches the mark, compared by identity, or the root. With
                // stack A, B, C, D and mark B, it removes D and C and leaves B on top; a null or
                // absent mark removes D, C and B and leaves A.
                while (node?.parent != null && (screen == null || node.data?.item !== screen)) {
                    node.data?.let { removed += it.item }
                    node = node.parent
                }
                state.currentNode = node
            }
            // Returns before any lifecycle call: the stack and currentScreen stay the same, and
            // only the operator acts on the new screen.
            NavigationKey.ReplaceOnContainer -> return
        }
        if (state.currentNode?.parent == null) state.root = state.currentNode
        // The screen that left is told it is hidden even when it is destroyed just below; after
        // Forward it stays on the stack under the new screen.
        left?.presenter?.hided()
        removed.forEach {
            it.presenter.destroy()
            it.view.destroy()
        }
        currentScreen?.let {
            it.view.showed()
            it.presenter.showed()
        }
    }
}
