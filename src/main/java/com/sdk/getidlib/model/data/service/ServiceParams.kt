/*
 * Holds parameter names used in requests; JWT_KEY names the configuration form field.
 */
package com.sdk.getidlib.model.data.service

object ServiceParams {

    const val JWT_KEY = "jwt"

    const val API_KEY = "apikey"
}
