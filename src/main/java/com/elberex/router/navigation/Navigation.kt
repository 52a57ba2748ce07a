/*
 * Carries the new entry, or null when there is none, to the operator.
 */
package com.elberex.router.navigation

import com.elberex.router.StackEntry

class Navigation<T>(val entry: StackEntry<T>?)
