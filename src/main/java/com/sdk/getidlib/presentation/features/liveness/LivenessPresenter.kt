/*
 * Runs the liveness screen. An info dialog comes before the check, and confirming it passes this
 * presenter, which is also the EventsListener, to the repository's init. Detection events then
 * drive the dialogs: each recognized gesture shows a "good" prompt and asks the repository to
 * continue. The last detection shows success, and a lost face hides the command and shows an
 * error.
 */
package com.sdk.getidlib.presentation.features.liveness

import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.app.liveness.LivenessType
import com.sdk.getidlib.model.data.repository.liveness.LivenessRepository
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode

class LivenessPresenter constructor(
    private val repository: LivenessRepository
) :
    BasePresenterImpl<LivenessContract.View>(),
    LivenessContract.Presenter,
    EventsListener {

    override lateinit var view: LivenessContract.View

    override var flowScreen: String? = Screens.LivenessCheck.screenKey
    override var eventScreenName: String? = EventScreenType.LIVENESS

    override fun onStart() {
        super.onStart()

        view.apply {
            changeToolbarMode(ActionBarMode.BACK)
        }

        changeToolbarTitle()
    }

    override fun onStop() {
        // The repository is disposed before the base class stops.
        repository.dispose()
        super.onStop()
    }

    override fun permissionDenied() {
        view.changeCameraPermissionLayoutVisibility(true)
    }

    override fun onClickToGoSettings() {
        view.openAppSettings()
        exit()
    }

    override fun startRecognize() {
        view.showLivenessInfoDialog()
    }

    override fun onClickStatusInfoDialog() {
        // Nothing is passed to the repository until the user confirms the info dialog.
        repository.init(this)
    }

    override fun onClickStatusOkDialog() {
        onClickAgree()
    }

    override fun onClickStatusErrorDialog() {
        // After an error the presenter continues with false, while after a recognized gesture it
        // continues with true.
        repository.continueDetecting(false)
    }

    private fun changeToolbarTitle() {
        view.changeTitleToolbar(getStringRes(R.string.screen_title_liveness_check))
    }

    override fun detecting(event: LivenessType) {
        // Only SMILE and CLOSED_EYES show a command; any other type changes nothing.
        when (event) {
            LivenessType.SMILE -> {
                view.showLivenessCommandSmile()
            }
            LivenessType.CLOSED_EYES -> {
                view.showLivenessCommandCloseEyes()
            }
        }
    }

    override fun faceGone() {
        view.hideLivenessCommandDialog()
        view.showLivenessCheckStatusError()
    }

    /**
     * The event itself is ignored; every recognized gesture shows the same prompt.
     */
    override fun recognized(event: LivenessType) {
        view.showLivenessCommandGood()
        repository.continueDetecting(true)
    }

    override fun lastDetected() {
        view.hideLivenessCommandDialog()
        view.showLivenessCheckStatusOk()
    }

}
