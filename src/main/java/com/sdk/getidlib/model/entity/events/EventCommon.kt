/*
 * A general flow event named by a string, such as "on-stop".
 */
package com.sdk.getidlib.model.entity.events

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class EventCommon(
    var event: String
) : Parcelable
