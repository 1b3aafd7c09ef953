package com.sdk.getidlib.model.entity.countries

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * parts lists the sides to photograph, e.g. ["front"] or ["front", "back"].
 */
data class Document(
    @SerializedName("name")
    @Expose
    var name: String? = null,

    @SerializedName("parts")
    @Expose
    var parts: List<String>? = null
)
