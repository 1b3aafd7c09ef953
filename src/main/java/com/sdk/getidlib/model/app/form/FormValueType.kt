/*
 * Parcelable enum of the kinds of value a form field can hold.
 */
package com.sdk.getidlib.model.app.form

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
enum class FormValueType: Parcelable {
    TEXT,
    DATE,
    SEX,
    COUNTRY,
    CUSTOM,
}
