/*
 * A three-state option: explicitly on, explicitly off, or left at the default.
 */
package com.elberex.screens.android.screenoptions

enum class OptionValue {
    ENABLED,
    DISABLED,
    DEFAULT
}
