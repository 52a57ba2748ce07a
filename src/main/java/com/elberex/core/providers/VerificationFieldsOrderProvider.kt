package com.elberex.core.providers

import android.content.Context
import com.elberex.core.R
import javax.inject.Inject

/** The order in which the contact fields (phone, email) are shown. */
class VerificationFieldsOrderProvider @Inject constructor(private val context: Context) {
    fun get(): List<String> = context.resources.getStringArray(R.array.verification_fields_order).toList()
}
