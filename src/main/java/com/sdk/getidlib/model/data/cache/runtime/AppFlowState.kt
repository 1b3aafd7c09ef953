/*
 * Tracks the current flow screen name and the ordered screen list; activeFlows builds a new
 * filtered list on each read.
 */
package com.sdk.getidlib.model.data.cache.runtime

import com.sdk.getidlib.model.app.navigation.ScreenFlowItem

class AppFlowState {

    var currentFlowScreenName: String? = null
    var flows = ArrayList<ScreenFlowItem>()

    val activeFlows get() = flows.filter { it.isActive }

    fun clean() {
        currentFlowScreenName = null
        flows = ArrayList()
    }

}
