/*
 * Payload of the supported-documents answer: the list of countries.
 */
package com.sdk.getidlib.model.entity.countries

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DataCountry(
    @SerializedName("countries")
    @Expose
    var countries: List<Country>? = null
)
