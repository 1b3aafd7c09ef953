/*
 * Declares the SDK setup contract: API key, base URL, optional design colors, SDK version and
 * locale metadata, and a suspend call that fetches the permissions configuration from the server.
 */
package com.sdk.getidlib.model.data.repository.setup

import com.sdk.getidlib.config.DesignColorSchema
import com.sdk.getidlib.model.entity.permisions.Permissions
import java.util.Locale
import retrofit2.Response

interface SetupRepository {

    fun setApiKey(apiKey: String)
    fun getApiKey(): String

    fun setBaseUrl(baseUrl: String)

    fun getBaseUrl(): String

    fun setupDesign(design: DesignColorSchema?)
    fun getDesign(): DesignColorSchema?

    suspend fun getPermissions(): Response<Permissions>

    fun addMetadata(version: String?, locale: Locale?)

    fun getLocale(): String?

    fun getSdkVersion(): String?
}
