/*
 * Base for a screen's arguments; it is Serializable and serves as the empty default.
 */
package com.elberex.screens

import java.io.Serializable

open class ScreenArguments : Serializable
