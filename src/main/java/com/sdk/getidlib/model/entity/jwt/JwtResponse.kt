/*
 * Answer of the token call: the token, which is null when absent, plus the inherited responseCode.
 */
package com.sdk.getidlib.model.entity.jwt

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.model.entity.base.BaseResponse

data class JwtResponse(
    @SerializedName("token")
    @Expose
    var token: String? = null
) : BaseResponse()
