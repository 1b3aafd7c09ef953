/*
 * Drives the loading screen. On start it hides the toolbar and sends the enveloped app through the
 * repository. A 2xx response moves on to the next flow screen and reports the application id, and
 * any other response shows the error view. Cancel and later both leave through exit, while try
 * again shows the progress view and repeats the same request.
 */
package com.sdk.getidlib.presentation.features.loading

import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.data.repository.loading.LoadingRepository
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode

class LoadingPresenter(
    private val loadingRepository: LoadingRepository
) : BasePresenterImpl<LoadingContract.View>(),
    LoadingContract.Presenter {

    override lateinit var view: LoadingContract.View
    override var flowScreen: String? = Screens.Loading.getScreenKey()
    override var eventScreenName: String? = EventScreenType.LOADING

    override fun onStart() {
        super.onStart()
        view.changeToolbarMode(ActionBarMode.HIDE)
        sendEnvelopedApp()
    }

    override fun onClickCancel() {
        closeScreen()
    }

    override fun onClickLater() {
        closeScreen()
    }

    override fun onClickTryAgain() {
        view.showProgressView()
        sendEnvelopedApp()
    }

    private fun sendEnvelopedApp() {
        handleRequest(
            showProgressView = true,
            requestFunction = { loadingRepository.sendEnvelopedApp() },
            successFunction = {
                // Any 2xx response code counts as success
                if (it?.responseCode in 200..299) {
                    navigateToNextFlowScreen()
                    // A null response makes the range check false, so this branch runs only with a
                    // non-null response.
                    eventsRepository.sendApplicationId(it!!.applicationId)
                } else {
                    view.showErrorView()
                }
            })
    }

    private fun closeScreen() = exit()
}
