package com.sdk.getidlib.model.data.service

import com.sdk.getidlib.model.entity.jwt.JwtResponse
import com.sdk.getidlib.model.entity.jwt.TimeToExpiredResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Token calls. The API key travels in the ServiceParams.API_KEY header, which NetworkModule adds.
 */
interface JwtService {

    @POST("/sdk/v1/token")
    fun getJwt(): Call<JwtResponse>

    @FormUrlEncoded
    @POST("/sdk/v1/verify-token")
    fun verifyJwt(@Field(ServiceParams.JWT_KEY) jwt: String): Call<TimeToExpiredResponse>
}
