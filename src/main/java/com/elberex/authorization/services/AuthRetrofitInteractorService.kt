/*
 * Declares the sign-in HTTP calls as suspending Retrofit methods. They cover password and OAuth
 * login, registration, verification of the info fields, group types and groups, the profile and
 * the license. The login calls return their own request beans. The other calls return a
 * BaseElberexBean envelope, so callers check isError before they read success.
 */
package com.elberex.authorization.services

import com.elberex.authorization.beans.AuthUriDto
import com.elberex.authorization.beans.GroupTypeBean
import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.GroupBean
import com.elberex.core.data.api.ProfileBean
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import com.elberex.authorization.beans.requests.RegisterRequestBean

/**
 * The server's sign-in API (Retrofit; the app makes it for the current company).
 */
interface AuthRetrofitInteractorService {
    /**
     * Sends form-encoded fields, so the company id travels as a field next to the login and
     * password.
     */
    @FormUrlEncoded
    @POST("login")
    suspend fun loginPassword(@Field("login") login: String, @Field("password") password: String, @Field("company") companyId: Int): LoginRequestBean

    @FormUrlEncoded
    @POST("oauth")
    suspend fun oAuth2(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): LoginRequestBean

    @GET("oauth/uri")
    suspend fun getOAuthUri(@Query("profileId") profileId: Int, @Query("uri") uri: String): BaseElberexBean<AuthUriDto, Any>

    @FormUrlEncoded
    @POST("registration")
    suspend fun registration(@Field("login") login: String, @Field("company") companyId: Int): RegisterRequestBean

    @FormUrlEncoded
    @POST("verification/info")
    suspend fun verifyInfo(@FieldMap fields: Map<String, @JvmSuppressWildcards Any>): BaseElberexBean<Any, Any>

    @GET("groups/types")
    suspend fun getGroupTypes(): BaseElberexBean<List<GroupTypeBean>, Any>

    @GET("groups")
    suspend fun getGroups(@Query("type") type: String, @Query("parent") parentId: Int?, @Query("search") search: String): BaseElberexBean<List<GroupBean>, Any>

    @GET("profile")
    suspend fun getProfile(): BaseElberexBean<ProfileBean, Any>

    @GET("license")
    suspend fun getLicense(): BaseElberexBean<String, Any>

    @POST("license")
    suspend fun acceptLicense(): BaseElberexBean<Any, Any>
}
