package com.elberex.message_chat.service.admin_channel

import com.elberex.core.data.api.BaseElberexBean
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The channel to the administrator (Retrofit): a message is answered with its new id. */
interface MessagesApiService {
    @FormUrlEncoded
    @POST("feedback")
    fun sendFeedback(
        @Field("subject") subject: String,
        @Field("message") message: String,
        @Field("info") info: String
    ): Single<BaseElberexBean<Int, Any>>
}
