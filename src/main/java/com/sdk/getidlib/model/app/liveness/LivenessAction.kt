/*
 * One liveness step, naming the action the user performs.
 */
package com.sdk.getidlib.model.app.liveness

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LivenessAction(
    var valueType: LivenessType
) : Parcelable
