/*
 * Gson model that reads the "sdkPermissions" JSON object into a Property, as a BaseResponse
 * subtype.
 */
package com.sdk.getidlib.model.entity.permisions

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.model.entity.base.BaseResponse

data class Permissions(
    @SerializedName("sdkPermissions")
    @Expose
    var sdkPermissions: Property
) : BaseResponse()
