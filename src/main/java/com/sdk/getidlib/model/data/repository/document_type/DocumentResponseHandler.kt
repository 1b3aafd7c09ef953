/*
 * Fetches the supported documents and parses the raw body with Gson into
 * DataResponse<DataCountry>.
 */
package com.sdk.getidlib.model.data.repository.document_type

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.model.entity.base.DataResponse
import com.sdk.getidlib.model.entity.countries.DataCountry

/**
 * Reads the server's supported documents; an unsuccessful answer gives a response without data.
 */
class DocumentResponseHandler {

    suspend fun getCountries(networkComponent: NetworkComponent): DataResponse<DataCountry> {
        // Retrofit gives a null body for non-2xx answers, and that case yields a DataResponse with
        // data and responseCode both null.
        val body = networkComponent.appService().getSupportedDocuments().body() ?: return DataResponse()
        // The anonymous TypeToken keeps the generic argument that a plain class literal would lose
        // to erasure.
        val type = object : TypeToken<DataResponse<DataCountry>>() {}.type
        // use closes the reader, and the body with it, even when parsing throws.
        return body.charStream().use { Gson().fromJson(it, type) }
    }
}
