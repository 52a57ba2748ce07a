package com.elberex.core.providers

import android.content.Context
import com.elberex.core.Constants
import com.elberex.core.R
import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject

/**
 * A company's domain: the `domain_template` setting (the store's value overrides the resource) with the
 * company id in place of Constants.COMPANY_ID_TEMPLATE.
 */
class DomainProvider @Inject constructor(
    private val context: Context,
    private val store: KeyValueStore
) {
    class Domain(val domain: String)

    fun getObject(id: Int): Domain {
        val template = store.getString(DOMAIN_TEMPLATE) ?: context.getString(R.string.domain_template)
        return Domain(template.replace(Constants.COMPANY_ID_TEMPLATE, id.toString()))
    }

    companion object {
        const val DOMAIN_TEMPLATE = "domain_template"
    }
}
