/*
 * Keeps setup values in the injected AppSetupState and reaches the server through
 * NetworkComponent. Setters overwrite state fields and getters read them back. The base URL setter
 * also calls changeBaseUrl on the network component, and the permissions request carries the JWT
 * held by the component's token manager.
 */
package com.sdk.getidlib.model.data.repository.setup

import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.config.DesignColorSchema
import com.sdk.getidlib.model.data.cache.runtime.AppSetupState
import com.sdk.getidlib.model.entity.permisions.Permissions
import java.util.Locale
import retrofit2.Response

class SetupRepositoryImpl(
    private val networkComponent: NetworkComponent,
    private val setupState: AppSetupState
) : SetupRepository {

    override fun setApiKey(apiKey: String) {
        setupState.API_KEY = apiKey
    }

    override fun getApiKey(): String {
        return setupState.API_KEY
    }

    override fun setBaseUrl(baseUrl: String) {
        // The domain is written first so the new value is already stored when changeBaseUrl runs
        // on the next line.
        setupState.GET_ID_SDK_DOMAIN = baseUrl
        networkComponent.changeBaseUrl()
    }

    override fun setupDesign(design: DesignColorSchema?) {
        setupState.design = design
    }

    override fun getDesign(): DesignColorSchema? {
        return setupState.design
    }

    override fun getBaseUrl(): String {
        return setupState.GET_ID_SDK_DOMAIN
    }

    /**
     * A null JWT from the token manager is passed on to the request unchanged.
     */
    private fun getToken(): String? {
        return networkComponent.tokenManager.getJwt()
    }

    /**
     * Suspends until the reply arrives and returns the raw Response, so callers check success and
     * read the body themselves.
     */
    override suspend fun getPermissions(): Response<Permissions> {
        return networkComponent.appService().getPermissions(getToken())
    }

    override fun addMetadata(version: String?, locale: Locale?) {
        setupState.sdkVersion = version
        // A null locale stays null, and Locale("en", "US") becomes "en_US".
        setupState.locale = locale?.toString()
    }

    override fun getSdkVersion(): String? {
        return setupState.sdkVersion
    }

    override fun getLocale(): String? {
        return setupState.locale
    }
}
