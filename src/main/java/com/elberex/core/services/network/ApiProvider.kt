/*
 * Each create call builds a new Retrofit instance and OkHttp client for the service.
 */
package com.elberex.core.services.network

import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.providers.DomainProvider
import com.elberex.core.services.auth.AuthStorage
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Inject

/**
 * Makes the server's API services: the base URL is the current company's domain, and the signed-in
 * user's token goes with every request.
 */
class ApiProvider @Inject constructor(
    private val domainProvider: DomainProvider,
    private val companyIdProvider: CompanyIdProvider,
    private val authStorage: AuthStorage
) {
    /**
     * The domain is looked up for the company id at the time of this call, so a service made
     * earlier keeps its old base URL; Retrofit rejects one whose path lacks a trailing slash.
     */
    fun <T> create(service: Class<T>): T = Retrofit.Builder()
        .baseUrl(domainProvider.getObject(companyIdProvider.get()).domain)
        .client(OkHttpClient.Builder().addInterceptor { chain ->
            val token = authStorage.accessToken
            // The token is read per request; null or empty sends it unchanged, "abc" adds
            // Authorization: Bearer abc.
            chain.proceed(
                if (token.isNullOrEmpty()) chain.request()
                else chain.request().newBuilder().header("Authorization", "Bearer $token").build()
            )
        }.build())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(service)
}
