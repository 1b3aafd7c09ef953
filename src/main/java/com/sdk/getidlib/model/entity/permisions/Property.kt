/*
 * Gson model of the SDK permission flags; because every field has a default, each one stays null
 * when its key is missing from the JSON.
 */
package com.sdk.getidlib.model.entity.permisions

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Property(
    @SerializedName("videoRecording")
    @Expose
    var videoRecording: Boolean? = null,

    @SerializedName("liveness")
    @Expose
    var liveness: Boolean? = null,

    @SerializedName("maxVideoDuration")
    @Expose
    var maxVideoDuration: Int? = null
)
