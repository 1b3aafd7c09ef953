/*
 * Declares access to an ordered list of screen flow items, their active subset, and the current
 * screen name used to find the next screen.
 */
package com.sdk.getidlib.model.data.repository.flow

import com.sdk.getidlib.model.app.navigation.ScreenFlowItem

interface FlowRepository {

    fun onUpdateFlow(indexItemPosition: Int, flow: ScreenFlowItem)
    fun onUpdateFlows(flows: MutableList<ScreenFlowItem>)
    fun getAllFlow(): MutableList<ScreenFlowItem>
    val activeFlows: List<ScreenFlowItem>
    fun updateCurrentFlowScreen(flowScreen: String?)
    fun getIndexNextScreen(): Int
    fun isInitFlow(): Boolean
}
