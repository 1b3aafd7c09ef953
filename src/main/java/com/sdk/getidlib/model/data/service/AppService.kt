/*
 * Defines the Retrofit endpoints under /sdk/v1: a form-encoded configuration request carrying the
 * JWT, a GET for supported documents, a multipart upload of verification data with four optional
 * media parts, and a JSON event post. Each is a suspend function returning a Retrofit Response, so
 * HTTP error codes come back as unsuccessful responses rather than exceptions.
 */
package com.sdk.getidlib.model.data.service

import com.sdk.getidlib.model.entity.ea.VerifyDataResponse
import com.sdk.getidlib.model.entity.events.FlowEventRequest
import com.sdk.getidlib.model.entity.permisions.Permissions
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface AppService {

    @FormUrlEncoded
    @POST("/sdk/v1/configuration")
    suspend fun getPermissions(@Field(ServiceParams.JWT_KEY) jwt: String?): Response<Permissions>

    @GET("/sdk/v1/supported-documents")
    suspend fun getSupportedDocuments(): Response<ResponseBody>

    /**
     * Retrofit leaves a null part out of the body, so any of front, back, selfie or video may be
     * absent.
     */
    @Multipart
    @POST("/sdk/v1/verify-data")
    suspend fun sendEA(
        @Part("data") data: RequestBody,
        @Part front: MultipartBody.Part?,
        @Part back: MultipartBody.Part?,
        @Part selfie: MultipartBody.Part?,
        @Part selfieVideo: MultipartBody.Part?
    ): Response<VerifyDataResponse>

    /**
     * Reports a screen's status; the token travels in the ServiceParams.JWT_KEY header.
     */
    @POST("/sdk/v1/events")
    suspend fun sendIntermediateStatus(@Body request: FlowEventRequest): Response<ResponseBody>

}
