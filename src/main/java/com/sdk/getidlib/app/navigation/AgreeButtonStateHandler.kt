package com.sdk.getidlib.app.navigation

import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.config.GetIDFactory
import com.sdk.getidlib.model.app.flow.FlowScreenPositionState

/**
 * Tells where the current screen stands: the thank-you and loading screens collect no data, so
 * the data screen they alone follow is the one whose agree sends the application.
 */
class AgreeButtonStateHandler {

    private val flowRepository by lazy { GetIDFactory.di!!.repository.flowRepository() }

    private val screensWithoutData = listOf(Screens.ThankYou.screenKey, Screens.Loading.screenKey)

    fun getCurrentButtonState(): FlowScreenPositionState {
        val flows = flowRepository.activeFlows.map { it.name }
        val indexNextScreen = flowRepository.getIndexNextScreen()
        return when {
            flows.drop(indexNextScreen).any { it !in screensWithoutData } -> FlowScreenPositionState.NEXT_IS_NOT_LAST
            flows.getOrNull(indexNextScreen - 1) !in screensWithoutData -> FlowScreenPositionState.NEXT_IS_LAST
            else -> FlowScreenPositionState.LAST
        }
    }
}
