package com.sdk.getidlib.app.common.receivers.event

import android.os.Parcelable
import com.sdk.getidlib.model.entity.events.EventCommon
import com.sdk.getidlib.model.entity.events.EventScreen
import kotlinx.android.parcel.Parcelize

/**
 * What the host's listener receives: eventType tells which of the other fields is set.
 */
@Parcelize
data class Event(
    var eventType: EventType,
    var eventCommon: EventCommon? = null,
    var eventScreen: EventScreen? = null,
    var applicationId: String? = null
) : Parcelable
