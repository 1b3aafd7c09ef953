/*
 * Adds the payload, under "data", to the inherited responseCode.
 */
package com.sdk.getidlib.model.entity.base

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DataResponse<T>(
    @SerializedName("data")
    @Expose
    var data: T? = null
) : BaseResponse()
