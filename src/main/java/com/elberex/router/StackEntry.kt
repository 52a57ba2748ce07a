/*
 * Holds one item of the navigation stack; Router wraps each screen in one.
 */
package com.elberex.router

class StackEntry<T>(val item: T)
