package com.elberex.core.view.password_rules

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.configuration.ConfigurationManager
import java.io.IOException
import javax.inject.Inject
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** A password rule; passed is null until the server has checked a password. */
class PasswordRule(val title: String, val passed: Boolean?)

/** The server's password API (Retrofit). */
interface PasswordApi {
    @FormUrlEncoded
    @POST("password/check")
    suspend fun check(@Field("password") password: String): BaseElberexBean<List<PasswordRule>, Any>

    @FormUrlEncoded
    @POST("password")
    suspend fun change(@Field("password") password: String, @Field("oldPassword") oldPassword: String): BaseElberexBean<Any, Any>
}

class PasswordChecker @Inject constructor(
    private val configurationManager: ConfigurationManager,
    private val api: PasswordApi
) {
    /** The configuration's rules, unchecked. */
    val rules: List<PasswordRule>
        get() = configurationManager.configuration.passwordRules.map { PasswordRule(it, null) }

    /** The server's verdict on each rule for this password; the rules unchecked when it can't be had. */
    suspend fun checkPasswordInProfile(password: String): List<PasswordRule> = try {
        api.check(password).success ?: rules
    } catch (e: IOException) {
        rules
    }
}
