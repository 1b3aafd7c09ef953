/*
 * One parcelable form entry; only name has no default value.
 */
package com.sdk.getidlib.model.app.form

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.util.UUID

@Parcelize
data class FormField (
    var title: String = "Title",
    var name: String,
    var valueType: FormValueType = FormValueType.TEXT,
    var category: CategoryType = CategoryType.CUSTOM,
    var customValues: ArrayList<String> = arrayListOf(),
    var value: String = "",
    var isHidden: Boolean = false,
    var isOptional: Boolean = false,
    ) : Parcelable {
    /**
     * Declared outside the constructor, so each instance gets a fresh random id that is left out
     * of equals, hashCode, copy and the parcel, and is regenerated after unparceling.
     */
    var id: String = UUID.randomUUID().toString()
}
