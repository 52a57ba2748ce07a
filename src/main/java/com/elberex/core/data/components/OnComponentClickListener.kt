/*
 * Receives a tapped list item and an optional argument from its view.
 */
package com.elberex.core.data.components

import com.elberex.core.data.ComponentData

interface OnComponentClickListener {
    fun onComponentClick(item: ComponentData, argument: String?)
}
