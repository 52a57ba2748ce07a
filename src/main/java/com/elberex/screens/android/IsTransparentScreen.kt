/*
 * Class annotation marking a transparent screen, with a save flag that defaults to false.
 */
package com.elberex.screens.android

@Target(AnnotationTarget.CLASS)
annotation class IsTransparentScreen(val save: Boolean = false)
