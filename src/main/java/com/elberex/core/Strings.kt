/*
 * Two shorthands for Context.getString, one of which forwards format arguments.
 */
package com.elberex.core

import android.content.Context

fun Context.string(id: Int, vararg args: Any): String = getString(id, *args)

fun string(context: Context, id: Int): String = context.getString(id)
