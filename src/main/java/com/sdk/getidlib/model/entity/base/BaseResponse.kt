package com.sdk.getidlib.model.entity.base

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every server answer carries the HTTP-like code of its outcome.
 */
open class BaseResponse(
    @SerializedName("responseCode")
    @Expose
    var responseCode: Int? = null
)
