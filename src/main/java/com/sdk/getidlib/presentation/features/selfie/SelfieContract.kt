/*
 * Pairs the selfie screen's view with its presenter, on top of the base screen contract. The view
 * switches the permission layout and preview, captures, flashes and shows a taken picture. The
 * presenter receives the captured picture or video and the user's clicks.
 */
package com.sdk.getidlib.presentation.features.selfie

import android.content.Context
import android.graphics.Bitmap
import com.sdk.getidlib.presentation.global.BaseContract
import java.io.File

interface SelfieContract {

    interface View : BaseContract.View {
        fun changeCameraPermissionLayoutVisibility(visibility: Boolean)
        fun changePreviewVisibility(visibility: Boolean)
        fun openAppSettings()
        fun takePicture()
        /**
         * Records a video of the given length, handed back through Presenter.onVideoTaken.
         */
        fun takeVideo(durationSeconds: Int)
        fun blink()
        fun showPreviewPicture(image: Bitmap)
    }

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * The image is nullable, so the presenter has to handle a capture that produced no bitmap.
         */
        fun onPictureTaken(image: Bitmap?, context: Context)
        fun onVideoTaken(video: File)
        fun permissionDenied()
        fun onClickToGoSettings()
        fun onCaptureClicked()
        fun onRetakeClicked()
        fun onUsePhotoClicked()
    }
}
