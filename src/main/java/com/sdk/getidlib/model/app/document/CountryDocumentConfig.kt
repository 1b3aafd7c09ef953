/*
 * Parcelable pair of string lists for acceptable countries and document types, nullable but empty
 * by default.
 */
package com.sdk.getidlib.model.app.document

import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Parcelize
data class CountryDocumentConfig(
    var acceptableCountries: List<String>? = emptyList(),
    var acceptableDocumentTypes: List<String>? = emptyList(),
) : Parcelable {
}
