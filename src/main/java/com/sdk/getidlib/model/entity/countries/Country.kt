/*
 * One supported country: its name, code and documents. Fields are mutable, so CountryTranslater
 * rewrites name in place.
 */
package com.sdk.getidlib.model.entity.countries

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Country(
    @SerializedName("name")
    @Expose
    var name: String? = null,

    @SerializedName("countryCode")
    @Expose
    var countryCode: String? = null,

    @SerializedName("documents")
    @Expose
    var documents: List<Document>? = null
)
