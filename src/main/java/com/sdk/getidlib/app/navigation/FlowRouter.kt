/*
 * Extends the Cicerone Router to walk an ordered list of active flow screens held by
 * FlowRepository. navigateToNextFlowScreen takes the first screen while the flow is in its initial
 * state, otherwise the screen at the repository's next index. It then maps that screen's name to a
 * Screens destination, and running past the end calls finishChain instead. navigateToLoadingScreen
 * first hands a Loading entry to the repository at that same next index, then steps forward.
 */
package com.sdk.getidlib.app.navigation

import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.config.GetIDFactory
import com.sdk.getidlib.model.app.flow.FlowScreenPositionState
import com.sdk.getidlib.model.app.navigation.ScreenFlowItem
import com.sdk.getidlib.model.data.repository.flow.FlowRepository

import ru.terrakok.cicerone.Router

class FlowRouter : Router() {

    private val agreeButtonStateHandler by lazy { AgreeButtonStateHandler() }

    /**
     * Resolved on first use; GetIDFactory.di must already be set by then, or the !! throws a
     * NullPointerException.
     */
    val flowRepository: FlowRepository by lazy { GetIDFactory.di!!.repository.flowRepository() }

    fun navigateToLoadingScreen() {
        addLoadingScreenToFlow()
        navigateToNextFlowScreen()
    }

    fun navigateToNextFlowScreen() {
        // Nothing happens when no next screen exists, which covers both the empty flow and the end
        // of the flow.
        getNextScreen()?.let { navigateToFlowScreen(it.name) }
    }

    fun getAgreeButtonState(): FlowScreenPositionState = agreeButtonStateHandler.getCurrentButtonState()

    private fun navigateToFlowScreen(screenKey: String) {
        // A name matching none of these keys falls through the when and causes no navigation.
        when (screenKey) {
            Screens.Consent.screenKey              -> navigateTo(Screens.Consent)
            Screens.Form.screenKey                 -> navigateTo(Screens.Form)
            Screens.ChooseDocumentType.screenKey   -> navigateTo(Screens.ChooseDocumentType)
            Screens.PhotoDocument.screenKey        -> navigateTo(Screens.PhotoDocument)
            Screens.Selfie.screenKey               -> navigateTo(Screens.Selfie)
            Screens.LivenessCheck.screenKey        -> navigateTo(Screens.LivenessCheck)
            Screens.Loading.screenKey              -> navigateTo(Screens.Loading)
            Screens.ThankYou.screenKey             -> navigateTo(Screens.ThankYou)
        }
    }

    //region =============================================== Flow ===============================================

    private fun getNextScreen(): ScreenFlowItem? {
        // Guards the first() call below, which throws on an empty list.
        if (flowRepository.activeFlows.isEmpty()) return null
        return if (flowRepository.isInitFlow()) {
            flowRepository.activeFlows.first()
        } else {
            searchNextScreen()
        }
    }

    private fun searchNextScreen(): ScreenFlowItem? {
        val indexNextScreen = flowRepository.getIndexNextScreen()
        // Example: with three active screens and a next index of 3, the flow is over, so
        // finishChain runs and null is returned; only an index equal to the size counts as past
        // the end.
        return if (isPastLastScreen(indexNextScreen)) {
            finishChain()
            null
        } else {
            flowRepository.activeFlows[indexNextScreen]
        }
    }

    private fun isPastLastScreen(indexNextScreen: Int) = indexNextScreen == flowRepository.activeFlows.size

    private fun addLoadingScreenToFlow() {
        // Passes the next index, so the Loading item is tied to the position that the following
        // navigation step reads.
        flowRepository.onUpdateFlow(
            indexItemPosition = flowRepository.getIndexNextScreen(),
            flow = ScreenFlowItem(
                name = Screens.Loading.screenKey,
                isActive = true
            )
        )
    }

    //endregion
}
