package com.sdk.getidlib.model.data.repository.loading

import com.sdk.getidlib.model.entity.ea.VerifyDataResponse
import retrofit2.Response

interface LoadingRepository {

    /**
     * Sends the whole application: its data as JSON with the captured media as parts.
     */
    suspend fun sendEnvelopedApp(): Response<VerifyDataResponse>
}
