package com.sdk.getidlib.model.app.liveness

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The actions are asked in list order, unless the randomizer is on.
 */
@Parcelize
data class LivenessConfig(
    var isSequenceRandomizerEnabled: Boolean = false,
    var activeLivenessActions: List<LivenessAction>? = listOf(
        LivenessAction(LivenessType.SMILE),
        LivenessAction(LivenessType.CLOSED_EYES)
    )
) : Parcelable
