package com.sdk.getidlib.model.data.network.token

interface TokenManager {

    /**
     * A valid token, fetched from the server when the stored one is missing or about to expire;
     * null when none could be had. Blocks the calling thread while it fetches.
     */
    fun getJwt(): String?

    fun clear()
}
