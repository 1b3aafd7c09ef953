/*
 * Callbacks that report liveness-check progress; LivenessPresenter implements them to update its
 * view.
 */
package com.sdk.getidlib.presentation.features.liveness

import com.sdk.getidlib.model.app.liveness.LivenessType

interface EventsListener {
    fun detecting(event: LivenessType)
    fun recognized(event: LivenessType)
    fun lastDetected()
    fun faceGone()
}
