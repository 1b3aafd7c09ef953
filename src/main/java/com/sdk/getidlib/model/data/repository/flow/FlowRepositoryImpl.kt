/*
 * Keeps the screen flow in a shared AppFlowState, whose current screen name drives both the
 * next-screen lookup and the init check.
 */
package com.sdk.getidlib.model.data.repository.flow

import com.sdk.getidlib.model.app.navigation.ScreenFlowItem
import com.sdk.getidlib.model.data.cache.runtime.AppFlowState

class FlowRepositoryImpl(private val flowState: AppFlowState) : FlowRepository {

    override fun onUpdateFlow(indexItemPosition: Int, flow: ScreenFlowItem) {
        flowState.flows.add(indexItemPosition, flow)
    }

    override fun onUpdateFlows(flows: MutableList<ScreenFlowItem>) {
        // Copies into a new ArrayList, so later edits to the caller's list do not reach the stored
        // flows.
        flowState.flows = flows.toCollection(ArrayList())
    }

    override fun getAllFlow(): ArrayList<ScreenFlowItem> = flowState.flows

    override val activeFlows get() = flowState.activeFlows

    override fun updateCurrentFlowScreen(flowScreen: String?) {
        flowState.currentFlowScreenName = flowScreen
    }

    override fun getIndexNextScreen(): Int {
        val index = activeFlows.indexOfFirst { item ->
            isCurrentScreen(item)
        }
        // Gives the position after the current screen in activeFlows, so current at 2 gives 3; -1
        // when no item has the current name, including before any is set.
        return if (index == -1) -1 else index + 1
    }

    private fun isCurrentScreen(value: ScreenFlowItem): Boolean = value.name == flowState.currentFlowScreenName

    override fun isInitFlow(): Boolean = flowState.currentFlowScreenName == null
}
