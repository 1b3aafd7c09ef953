package com.sdk.getidlib.app.di.network

import com.sdk.getidlib.model.data.network.token.TokenManager
import com.sdk.getidlib.model.data.service.AppService

interface NetworkComponent {

    val tokenManager: TokenManager

    fun appService(): AppService

    /**
     * The same calls, each carrying the current token in a header.
     */
    fun appJwtService(): AppService

    /**
     * Rebuilds the clients for the domain now in the setup state.
     */
    fun changeBaseUrl()
}
