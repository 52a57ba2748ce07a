/*
 * Null or empty strings become the default; others pass unchanged.
 */
package com.elberex.core.screens.profile

fun String?.ifNullOrEmpty(default: String): String = if (isNullOrEmpty()) default else this
