/*
 * Kinds of form field, Parcelable so they can travel in bundles, with CUSTOM among them.
 */
package com.sdk.getidlib.model.app.form

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
enum class CategoryType : Parcelable {
    FIRST_NAME,
    LAST_NAME,
    ADDRESS,
    SEX,
    DATE_OF_BIRTH,
    BIRTH_PLACE,
    NATIONALITY,
    EMAIL,
    PERSONAL_NUMBER,
    CUSTOM
}
