package com.sdk.getidlib.presentation.global

import android.util.Log
import com.sdk.getidlib.R
import com.sdk.getidlib.app.navigation.FlowRouter
import com.sdk.getidlib.config.GetIDFactory
import com.sdk.getidlib.model.app.flow.FlowScreenPositionState
import com.sdk.getidlib.model.data.repository.events.EventsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

abstract class BasePresenterImpl<V : BaseContract.View> : BaseContract.Presenter<V> {

    companion object {
        /**
         * The presenter of the screen shown last, whose name a go-back event reports.
         */
        private var shownScreen: BaseContract.Presenter<*>? = null
    }

    protected val router: FlowRouter by lazy { GetIDFactory.di!!.ciceroneNavigation.router }

    protected val eventsRepository: EventsRepository by lazy { GetIDFactory.di!!.repository.eventsRepository() }

    private val flowRepository by lazy { GetIDFactory.di!!.repository.flowRepository() }

    /**
     * Taken when the presenter is made, so answers arriving after the flow ended still find it.
     */
    private val context = GetIDFactory.di!!.context

    private var scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private var stateButtonAgree = FlowScreenPositionState.NEXT_IS_NOT_LAST

    @Suppress("UNCHECKED_CAST")
    override fun setView(view: Any) {
        this.view = view as V
    }

    /**
     * Marks this screen as the flow's current one and reports it as started. Only the document
     * photo screen tells the user when the server refuses its events (showDialogEaAlreadyExists).
     */
    override fun onStart() {
        updateCurrentFlowScreen()
        initStateButtonAgree()
        initAgreeButtonTitle()
        eventScreenName?.let { eventsRepository.sendStatusOpenedScreen(it) {} }
    }

    override fun onStop() {
        scope.cancel()
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }

    fun updateCurrentFlowScreen() {
        flowRepository.updateCurrentFlowScreen(flowScreen)
        shownScreen = this
    }

    fun initStateButtonAgree() {
        stateButtonAgree = router.getAgreeButtonState()
    }

    fun getStateButtonAgree() = stateButtonAgree

    open fun initAgreeButtonTitle() {
        val titleRes = when (stateButtonAgree) {
            FlowScreenPositionState.NEXT_IS_NOT_LAST -> R.string.next
            FlowScreenPositionState.NEXT_IS_LAST -> R.string.send
            FlowScreenPositionState.LAST -> R.string.done
        }
        view.setAgreeButtonTitle(getStringRes(titleRes))
    }

    /**
     * Reports the screen as completed and goes on; after the last data screen the application is
     * sent first, on the loading screen.
     */
    override fun onClickAgree() {
        eventScreenName?.let { eventsRepository.sendStatusLeavedScreen(it) {} }
        if (stateButtonAgree == FlowScreenPositionState.NEXT_IS_LAST) {
            router.navigateToLoadingScreen()
        } else {
            navigateToNextFlowScreen()
        }
    }

    fun navigateToNextFlowScreen() = router.navigateToNextFlowScreen()

    /**
     * Leaves the whole flow.
     */
    fun exit() = router.finishChain()

    /**
     * Goes back one screen, reporting the screen left.
     */
    fun back() {
        shownScreen?.eventScreenName?.let { eventsRepository.sendStatusGoBackScreen(it) {} }
        router.exit()
    }

    fun getStringRes(resId: Int): String = context.getString(resId)

    fun setDesignColorSchema() {
        GetIDFactory.di!!.repository.setupRepository().getDesign()?.let { view.setDesignColorSchema(it) }
    }

    fun showDialogEaAlreadyExists() {
        view.showToast(getStringRes(R.string.application_already_exists))
    }

    /**
     * Runs the request off the main thread and hands its body to successFunction on the main
     * thread; a failed request, or an answer outside 2xx, hands on null.
     */
    fun <T> handleRequest(
        showProgressView: Boolean = false,
        requestFunction: suspend () -> Response<T>,
        successFunction: (T?) -> Unit
    ) {
        scope.launch {
            if (showProgressView) view.showLoading()
            val body = withContext(Dispatchers.IO) {
                try {
                    requestFunction().body()
                } catch (e: Exception) {
                    Log.e("request", e.message, e)
                    null
                }
            }
            if (showProgressView) view.hideLoading()
            successFunction(body)
        }
    }
}
