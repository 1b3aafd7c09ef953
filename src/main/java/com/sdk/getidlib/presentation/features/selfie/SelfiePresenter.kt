/*
 * Runs the selfie screen. A capture tap shows loading and asks the view for a picture; the view
 * answers with onPictureTaken. The picture is saved as a file in the repository and shown as a
 * preview. When video is permitted, the view then records one and answers with onVideoTaken, and
 * only then are the preview and loading state settled. Retake clears the stored picture and video,
 * use photo goes on through onClickAgree, and settings leaves the flow.
 */
package com.sdk.getidlib.presentation.features.selfie

import android.content.Context
import android.graphics.Bitmap
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.utils.FileEncodeUtils
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode
import java.io.File

class SelfiePresenter(
    private val photoRepository: PhotoRepository
) : BasePresenterImpl<SelfieContract.View>(),
    SelfieContract.Presenter {

    override lateinit var view: SelfieContract.View
    override var flowScreen: String? = Screens.Selfie.screenKey
    override var eventScreenName: String? = EventScreenType.SELFIE

    override fun onStart() {
        super.onStart()
        view.changeToolbarMode(ActionBarMode.BACK)
        view.changeTitleToolbar(getStringRes(R.string.screen_title_selfie))
        setDesignColorSchema()
    }

    override fun onPictureTaken(image: Bitmap?, context: Context) {
        if (image != null) {
            // The picture is written under the app's files directory as "selfie_image", and the
            // file the helper returns is stored.
            photoRepository.onUpdateSelfieMediaPic(
                FileEncodeUtils().getImageFile(File(context.filesDir, "selfie_image").path, image)
            )
            view.showPreviewPicture(image)
            // When the server permits video, it is recorded after the picture, and the preview
            // waits for it.
            if (photoRepository.getVideoPermission()) {
                view.takeVideo(photoRepository.getSelfieVideoDuration())
                // Returning skips hideLoading, so the loading view stays up until onVideoTaken.
                return
            }
            view.changePreviewVisibility(true)
        }
        view.hideLoading()
    }

    override fun onVideoTaken(video: File) {
        photoRepository.onUpdateSelfieMediaVideo(video)
        view.changePreviewVisibility(true)
        view.hideLoading()
    }

    override fun permissionDenied() {
        view.changeCameraPermissionLayoutVisibility(true)
    }

    override fun onClickToGoSettings() {
        view.openAppSettings()
        // This leaves the whole flow, not just this screen.
        exit()
    }

    override fun onCaptureClicked() {
        view.showLoading()
        view.takePicture()
        view.blink()
    }

    override fun onRetakeClicked() {
        // Both are cleared so an earlier video is never kept alongside a new picture.
        photoRepository.onUpdateSelfieMediaPic(null)
        photoRepository.onUpdateSelfieMediaVideo(null)
        view.changePreviewVisibility(false)
    }

    override fun onUsePhotoClicked() {
        view.changePreviewVisibility(false)
        // onClickAgree reports the screen as left, then opens either the next screen or the
        // loading screen.
        onClickAgree()
    }
}
