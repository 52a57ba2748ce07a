/*
 * A screen that can show another screen inside itself.
 */
package com.elberex.screens.android.screen.container

import com.elberex.screens.Screen

interface ContainerScreen {
    fun showScreen(screen: Screen<*, *, *, *, *>)
}
