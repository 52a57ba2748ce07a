/*
 * The outcome an operator returns for a move; Ok is its only value.
 */
package com.elberex.router.navigation

enum class NavigationResult {
    Ok
}
