/*
 * A TextView that sets its background colour from a StatusMaterial value.
 */
package com.elberex.commonresources.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.R
import com.elberex.core.providers.CommonResourcesStringProvider

/** A status line coloured by its status. */
class StatusTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    /**
     * Assigned from outside. setStatus never reads it, so it can stay null.
     */
    var stringProvider: CommonResourcesStringProvider? = null

    fun setStatus(status: StatusMaterial) {
        // The when is an expression and must cover every enum constant, so adding a constant stops
        // compilation until the constant gets a colour.
        setBackgroundColor(context.getColor(
            when (status) {
                StatusMaterial.SUCCESS -> R.color.status_success
                StatusMaterial.FAILURE -> R.color.status_failure
                StatusMaterial.IN_PROGRESS -> R.color.status_in_progress
            }
        ))
    }
}
