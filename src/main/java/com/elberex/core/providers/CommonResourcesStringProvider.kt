package com.elberex.core.providers

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.R
import com.elberex.core.app.BaseApp

/** Names of the statuses, read out for a status line. */
class CommonResourcesStringProvider {
    fun getStatusName(status: StatusMaterial): String = BaseApp.getApplication().getString(
        when (status) {
            StatusMaterial.SUCCESS -> R.string.common_status_success
            StatusMaterial.FAILURE -> R.string.common_status_failure
            StatusMaterial.IN_PROGRESS -> R.string.common_status_in_progress
        }
    )
}
