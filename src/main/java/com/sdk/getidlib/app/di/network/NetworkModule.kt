/*
 * Builds three Retrofit services against the domain in storage.setupState. One is plain, one adds
 * the current token as a header, and one is the token service, which adds the API key header.
 * changeBaseUrl runs once on construction and again on request, and each run replaces all three.
 */
package com.sdk.getidlib.app.di.network

import com.sdk.getidlib.app.di.storage.StorageComponent
import com.sdk.getidlib.model.data.network.token.TokenManager
import com.sdk.getidlib.model.data.network.token.TokenManagerImpl
import com.sdk.getidlib.model.data.service.AppService
import com.sdk.getidlib.model.data.service.JwtService
import com.sdk.getidlib.model.data.service.ServiceParams
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class NetworkModule(private val storage: StorageComponent) : NetworkComponent {

    private lateinit var appService: AppService
    private lateinit var appJwtService: AppService
    private lateinit var jwtService: JwtService

    /**
     * Built on first use, which comes after the base url is set.
     */
    override val tokenManager: TokenManager by lazy { TokenManagerImpl(storage.preferences, jwtService) }

    init {
        changeBaseUrl()
    }

    override fun appService() = appService

    override fun appJwtService() = appJwtService

    override fun changeBaseUrl() {
        appService = retrofit(OkHttpClient()).create(AppService::class.java)
        // The lambda runs once per request, so each call reads the token at that moment, and
        // getJwt may block the OkHttp thread while it fetches.
        appJwtService = retrofit(clientWithHeader(ServiceParams.JWT_KEY) { tokenManager.getJwt() })
            .create(AppService::class.java)
        // The API key is read per request, so changing it in setupState needs no rebuild.
        jwtService = retrofit(clientWithHeader(ServiceParams.API_KEY) { storage.setupState.API_KEY })
            .create(JwtService::class.java)
    }

    /**
     * The domain is read when the client is built, so a new domain takes effect only after
     * changeBaseUrl. Retrofit rejects a base url whose path lacks a trailing slash.
     */
    private fun retrofit(client: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(storage.setupState.GET_ID_SDK_DOMAIN)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    private fun clientWithHeader(name: String, value: () -> String?) = OkHttpClient.Builder()
        .addInterceptor(Interceptor { chain ->
            val request = chain.request().newBuilder()
            // When value() returns null, the request goes out without that header.
            value()?.let { request.header(name, it) }
            chain.proceed(request.build())
        })
        .build()

}
