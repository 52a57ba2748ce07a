/*
 * Retrofit GET of the configuration path, returning the company configuration inside the server's
 * common envelope.
 */
package com.elberex.core.services.configuration

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.configuration.data.Configuration
import retrofit2.http.GET

interface ConfigurationApi {
    @GET("configuration")
    suspend fun getConfiguration(): BaseElberexBean<Configuration, Any>
}
