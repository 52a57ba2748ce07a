package com.elberex.core.di

import android.content.Context
import com.elberex.core.R
import javax.inject.Inject

/**
 * The current company: the `company_id` setting.
 */
class CompanyIdProvider @Inject constructor(private val context: Context) {
    fun get(): Int = context.resources.getInteger(R.integer.company_id)
}
