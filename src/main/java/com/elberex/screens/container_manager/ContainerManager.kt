/*
 * Applies a navigation move to a container's views for the given key. It gets the screen to add
 * and the screen to remove, and either of them may be null.
 */
package com.elberex.screens.container_manager

import android.view.ViewGroup
import com.elberex.router.navigation.NavigationKey
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter

interface ContainerManager {
    fun applyViewChanges(
        key: NavigationKey,
        container: ViewGroup,
        addScreen: Screen<*, out Presenter<*, *, *, *>, out AndroidView<*>, *, *>?,
        removeScreen: Screen<*, out Presenter<*, *, *, *>, out AndroidView<*>, *, *>?
    )
}
