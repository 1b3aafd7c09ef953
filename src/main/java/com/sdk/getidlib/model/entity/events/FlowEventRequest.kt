/*
 * JSON body wrapping a single screen event under the "eventScreen" key.
 */
package com.sdk.getidlib.model.entity.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FlowEventRequest(
    @SerializedName("eventScreen")
    @Expose
    var eventScreen: EventScreen
)
