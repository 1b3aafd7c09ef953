/*
 * Parcelable event categories, so a value can be placed in a Bundle or Intent.
 */
package com.sdk.getidlib.app.common.receivers.event

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
enum class EventType : Parcelable {
    EVENT_COMMON,
    EVENT_SCREEN,
    EVENT_ID_APPLICATION,
}
