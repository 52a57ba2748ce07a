/*
 * Resolves resource strings, with optional format arguments, from the injected Context.
 */
package com.elberex.core.providers

import android.content.Context
import javax.inject.Inject

class StringProvider @Inject constructor(private val context: Context) {
    fun getString(id: Int, vararg args: Any): String = context.getString(id, *args)
}
