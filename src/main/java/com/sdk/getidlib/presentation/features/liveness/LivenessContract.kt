/*
 * Defines the liveness screen's contract. The presenter handles permission denial, the settings
 * shortcut and taps on the info, success and error dialogs. The view shows or hides the permission
 * layout, the command prompts and the status dialogs.
 */
package com.sdk.getidlib.presentation.features.liveness

import com.sdk.getidlib.presentation.global.BaseContract

interface LivenessContract {
    interface View : BaseContract.View {
        fun changeCameraPermissionLayoutVisibility(visibility: Boolean)
        fun openAppSettings()
        fun showLivenessInfoDialog()
        fun showLivenessCheckStatusOk()
        fun showLivenessCheckStatusError()
        fun showLivenessCommandSmile()
        fun showLivenessCommandGood()
        fun showLivenessCommandCloseEyes()
        fun hideLivenessCommandDialog()
    }

    interface Presenter: BaseContract.Presenter<View> {
        fun permissionDenied()
        fun onClickToGoSettings()
        fun startRecognize()
        fun onClickStatusInfoDialog()
        fun onClickStatusOkDialog()
        /**
         * Called when the error dialog is dismissed; the presenter then resumes detection.
         */
        fun onClickStatusErrorDialog()
    }
}
