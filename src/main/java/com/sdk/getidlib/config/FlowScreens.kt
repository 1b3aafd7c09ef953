/*
 * Names the screens a verification flow can list; parcelable so ConfigurationPreset can carry
 * them.
 */
package com.sdk.getidlib.config

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
enum class FlowScreens : Parcelable{
    SCREEN_CONSENT,
    SCREEN_FORM,
    SCREEN_DOCUMENT,
    SCREEN_SELFIE,
    SCREEN_LIVENESS,
    SCREEN_THANKS
}
