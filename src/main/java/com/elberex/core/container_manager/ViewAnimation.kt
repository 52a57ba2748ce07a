/*
 * Sets a view's look for a progress value from 0 to 1.
 */
package com.elberex.core.container_manager

import android.view.View

interface ViewAnimation {
    fun update(view: View,delta: Float)
}
