/*
 * Shows a toast with the view's context; LONG picks the long duration, SHORT the short one.
 */
package com.elberex.core.services

import android.view.View
import android.widget.Toast

object Notifier {
    enum class Length { SHORT, LONG }

    fun notify(view: View, stringRes: Int, length: Length) {
        Toast.makeText(view.context, stringRes, if (length == Length.LONG) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }
}
