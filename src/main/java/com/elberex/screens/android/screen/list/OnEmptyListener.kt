/*
 * Told whether a list is empty or not after its data changes.
 */
package com.elberex.screens.android.screen.list

interface OnEmptyListener {
    fun onEmpty()

    fun onNotEmpty()
}
