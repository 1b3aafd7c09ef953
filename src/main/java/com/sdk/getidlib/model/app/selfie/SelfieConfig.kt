/*
 * Parcelable selfie settings; the video duration defaults to three seconds.
 */
package com.sdk.getidlib.model.app.selfie

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SelfieConfig (
    var selfieVideoSecondsDuration: Int = 3
) : Parcelable
