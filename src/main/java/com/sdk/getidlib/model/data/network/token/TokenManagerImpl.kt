/*
 * Keeps a JWT in preferences and returns it while its stored deadline is more than the safety
 * margin away. Otherwise getJwt fetches a new token, then verifies it with a second blocking call.
 * Only a successful verification stores the token, together with a deadline taken from the device
 * clock. A refused verification clears preferences instead. Network and parsing failures are
 * logged and give null, so callers must handle a missing token.
 */
package com.sdk.getidlib.model.data.network.token

import android.util.Log
import com.sdk.getidlib.model.data.cache.local.AppPreferences
import com.sdk.getidlib.model.data.service.JwtService
import com.sdk.getidlib.model.entity.jwt.JwtResponse
import com.sdk.getidlib.model.entity.jwt.TimeToExpiredResponse
import java.util.Calendar
import retrofit2.HttpException
import retrofit2.Response

class TokenManagerImpl(
    private val preferences: AppPreferences,
    private val jwtService: JwtService
) : TokenManager {
    companion object {
        // запас времени в миллисекундах, который должен оставаться до истечения токена
        private const val TOKEN_VALIDATION_TIME = 3000000L
    }

    /**
     * One caller at a time, so requests that find no token together share the one fetched.
     */
    @Synchronized
    override fun getJwt(): String? {
        return if (isTokenValid()) {
            preferences.jwt
        } else {
            handleToken()
        }
    }

    override fun clear() {
        preferences.clear()
    }

    private fun handleToken(): String? {
        var tokenResponse: String? = null
        try {
            // execute() blocks the calling thread, and the lock on getJwt is held while it waits.
            val request = jwtService.getJwt().execute()
            val response = handleRequest(request)

            if (response != null && !response.token.isNullOrBlank()) {
                tokenResponse = saveAndCheckExpired(response)
            }

        } catch (e: HttpException) {
            Log.e("request", e.message, e)
        } catch (e: Throwable) {
            Log.e("request", e.message, e)
        }

        return tokenResponse
    }

    private fun saveAndCheckExpired(jwtResponse: JwtResponse): String? {
        var tokenResponse: String? = null
        // The caller passes only a response whose token is neither null nor blank, so the non-null
        // assertion holds.
        val request = jwtService.verifyJwt(jwtResponse.token!!).execute()
        val response = handleRequest(request)

        if (response != null) {
            val isValid = saveTokenExpireTime(response)

            if (isValid) {
                // The deadline is written before the token is saved, so isTokenValid does not pair
                // the new token with the previous deadline.
                preferences.jwt = jwtResponse.token
                tokenResponse = jwtResponse.token
            }
        }

        return tokenResponse
    }

    private fun saveTokenExpireTime(timeToExpired: TimeToExpiredResponse): Boolean {
        // Only when both fields are null is false returned quietly. If just one is null, the
        // assertions below throw, and handleToken logs the error and returns null.
        if (timeToExpired.isValid == null && timeToExpired.expiresIn == null) {
            return false
        }

        return if (timeToExpired.isValid!!) {
            saveTokenValidationTime(timeToExpired.expiresIn!!)
            true
        } else {
            clear()
            false
        }
    }

    private fun saveTokenValidationTime(expiresIn: Int) {
        preferences.tokenDeadTime = getTokenDeadTimeInMillis(expiresIn)
    }

    // время истечения токена в миллисекундах: текущее время устройства + expiresIn секунд
    private fun getTokenDeadTimeInMillis(expiresIn: Int): Long {
        // With expiresIn 3600 at device time T ms, the deadline is T + 3,600,000.
        return getCurrentTimeInMillis() + expiresIn.toLong() * 1000L
    }

    private fun isTokenValid(): Boolean {
        if (preferences.jwt == null) {
            return false
        }

        // токен считается валидным, если до его истечения остается больше TOKEN_VALIDATION_TIME
        return preferences.tokenDeadTime > getCurrentTimeInMillis() + TOKEN_VALIDATION_TIME
    }

    private fun getCurrentTimeInMillis(): Long {
        return Calendar.getInstance().time.time
    }

    /**
     * A non-2xx status or a null body gives null rather than an exception, and the error body is
     * ignored.
     */
    private fun <A> handleRequest(response: Response<A>): A? {
        var handledResponse: A? = null
        try {
            if (response.isSuccessful && response.body() != null) {
                handledResponse = response.body()
            }
        } catch (e: HttpException) {
            Log.e("token", e.message, e)
        } catch (e: Throwable) {
            Log.e("token", e.message, e)
        }

        return handledResponse
    }
}
