/*
 * Parcelable form settings: a consent-on-form flag, off by default, and an initially empty field
 * list.
 */
package com.sdk.getidlib.model.app.form

import kotlinx.android.parcel.Parcelize
import android.os.Parcelable

@Parcelize
data class FormConfig(
    var isNeedToShowConsentOnForm: Boolean = false,
    var formFields: List<FormField> = emptyList(),
) : Parcelable
