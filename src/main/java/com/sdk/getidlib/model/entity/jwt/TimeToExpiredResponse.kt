package com.sdk.getidlib.model.entity.jwt

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.model.entity.base.BaseResponse

/**
 * expiresIn is the token's remaining lifetime in seconds.
 */
data class TimeToExpiredResponse(
    @SerializedName("isValid")
    @Expose
    var isValid: Boolean? = null,

    @SerializedName("expiresIn")
    @Expose
    var expiresIn: Int? = null
) : BaseResponse()
