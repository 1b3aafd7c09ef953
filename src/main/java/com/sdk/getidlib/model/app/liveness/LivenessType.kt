/*
 * Available liveness actions: smiling and closing the eyes.
 */
package com.sdk.getidlib.model.app.liveness

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
enum class LivenessType : Parcelable {
    SMILE,
    CLOSED_EYES
}
