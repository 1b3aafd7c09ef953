package com.sdk.getidlib.model.entity.events

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * status is "started", "completed" or "go-back".
 */
@Parcelize
data class EventScreen(
    @SerializedName("screen")
    @Expose
    var screen: String,

    @SerializedName("status")
    @Expose
    var status: String
) : Parcelable
