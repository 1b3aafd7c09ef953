package com.sdk.getidlib.model.app.thank_you

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Empty texts are replaced with the localized defaults when the flow starts.
 */
@Parcelize
data class ThankYouConfig(
    var title: String = "",
    var detailsText: String = "",
    var buttonTitle: String = ""
) : Parcelable
