/*
 * The kinds of move that Router.navigate applies to the shared stack.
 */
package com.elberex.router.navigation

enum class NavigationKey {
    NewRoot,
    Replace,
    Forward,
    Back,
    BackToMark,
    ReplaceOnContainer
}
