/*
 * Declares the two sides of the document photo screen. The view toggles the permission layout and
 * the preview, and takes and shows pictures. The presenter reacts to captures, permission results
 * and button clicks, and copies an MRZ record into the form.
 */
package com.sdk.getidlib.presentation.features.photo_document

import android.content.Context
import android.graphics.Bitmap

import com.sdk.getidlib.mrz.MrzRecord
import com.sdk.getidlib.presentation.global.BaseContract

interface PhotoDocumentContract {

    interface View : BaseContract.View {
        fun changeCameraPermissionLayoutVisibility(visibility: Boolean)
        fun changePreviewVisibility(visibility: Boolean)
        fun openAppSettings()
        fun takePicture()
        fun blink()
        fun showPreviewPicture(image: Bitmap)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun onPictureTaken(image: Bitmap?, context: Context)
        fun permissionDenied()
        fun onClickToGoSettings()
        fun onCaptureClicked()
        fun onRetakeClicked()
        fun onUsePhotoClicked()
        fun saveMrzRecord(record: MrzRecord?)
        fun isMrzRequired(): Boolean
    }

}
