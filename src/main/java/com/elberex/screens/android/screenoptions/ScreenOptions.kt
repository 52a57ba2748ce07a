/*
 * Class annotation for per-screen options; the drawer lock is DEFAULT unless it is set.
 */
package com.elberex.screens.android.screenoptions

@Target(AnnotationTarget.CLASS)
annotation class ScreenOptions(val lockNavigationDrawer: OptionValue = OptionValue.DEFAULT)
