package com.elberex.core.di

import com.elberex.core.providers.DomainProvider
import javax.inject.Inject

/** The links of the current company's web domain. */
class WebUrlRegExpDeeplinkProvider @Inject constructor(
    private val domainProvider: DomainProvider,
    private val companyIdProvider: CompanyIdProvider
) {
    fun get(): Regex = Regex(Regex.escape(domainProvider.getObject(companyIdProvider.get()).domain) + ".*")
}
