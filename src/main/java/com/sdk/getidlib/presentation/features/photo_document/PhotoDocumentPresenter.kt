/*
 * Runs the document photo screen, capturing one image for a single-sided document or a front image
 * and then a back image for other compositions. onStart must run first, because it loads the
 * document composition into docState, which the title, event and use-photo logic all read. Each
 * captured bitmap is written to a file in the app files directory and handed to the photo
 * repository as the front or back media, depending on which side is still empty. Retake clears the
 * latest side. Use photo either moves on to the back side or finishes through onClickAgree. A
 * separate path copies MRZ values into the form fields.
 */
package com.sdk.getidlib.presentation.features.photo_document

import android.content.Context
import android.graphics.Bitmap

import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Const
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.utils.FileEncodeUtils
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.mrz.MrzRecord
import com.sdk.getidlib.presentation.features.document_type.DocumentConverter
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode

class PhotoDocumentPresenter(
    private val repository: PhotoRepository,
    private val documentTypeRepository: DocumentTypeRepository,
    private val formRepository: FormRepository
) : BasePresenterImpl<PhotoDocumentContract.View>(),
    PhotoDocumentContract.Presenter {

    override lateinit var view: PhotoDocumentContract.View
    override var flowScreen: String? = Screens.PhotoDocument.getScreenKey()
    override var eventScreenName: String? = null

    /**
     * These two fields also track capture progress: a null front means the next picture is the
     * front, and a set front with a null back means the next picture is the back.
     */
    private var imageFrontSide: Bitmap? = null
    private var imageBackSide: Bitmap? = null
    /**
     * Assigned in checkDocumentPhotoState during onStart; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var docState: DocumentState

    override fun onStart() {
        updateCurrentFlowScreen()
        initStateButtonAgree()
        initAgreeButtonTitle()
        // Resets only the in-memory sides, so every start begins the sequence again at the front
        // image.
        clearImageSideState()
        view.changeToolbarMode(ActionBarMode.BACK)
        // Must come before changeToolbarTitle and sendEventOpenedScreen, because both read
        // docState.
        checkDocumentPhotoState()
        changeToolbarTitle()
        setDesignColorSchema()
        sendEventOpenedScreen()
    }

    override fun onPictureTaken(image: Bitmap?, context: Context) {
        if (image != null) {
            saveImage(image, context)
            showPreview(image)
        }
        // Runs even when no image arrived, undoing the showLoading called in onCaptureClicked.
        view.hideLoading()
    }

    override fun permissionDenied() {
        view.changeCameraPermissionLayoutVisibility(true)
    }

    override fun onClickToGoSettings() {
        view.openAppSettings()
        exit()
    }

    override fun onCaptureClicked() {
        view.showLoading()
        view.takePicture()
        view.blink()
    }

    override fun onRetakeClicked() {
        cleanPreviouslyTakenImage()
        view.changePreviewVisibility(false)
    }

    override fun onUsePhotoClicked() {
        view.changePreviewVisibility(false)
        // For FRONT_BACK, the first use-photo finds the back still null, so it switches to the
        // back side. The second use-photo, after the back is captured, calls onClickAgree. Every
        // other composition finishes at once.
        when (docState) {
            DocumentState.FRONT_BACK, DocumentState.TOP_BOTTOM -> {
                if (imageBackSide == null) {
                    sendFrontBackEvents()
                    // imageFrontSide is set by now, so the title resolves to the back side photo.
                    changeToolbarTitle()
                } else {
                    onClickAgree()
                }
            }
            else -> {
                onClickAgree()
            }
        }
    }

    override fun saveMrzRecord(record: MrzRecord?) {
        record?.let {
            /**
             * Overwrites only first name, last name, nationality, sex and date of birth. Fields in
             * other categories keep their values, and a null record changes nothing.
             */
            formRepository.getFormFields().forEach { field ->
                when (field.category) {
                    CategoryType.FIRST_NAME -> field.value = it.givenNames
                    CategoryType.LAST_NAME -> field.value = it.surname
                    CategoryType.NATIONALITY -> field.value = it.nationality
                    CategoryType.SEX -> field.value = it.sex.toString()
                    CategoryType.DATE_OF_BIRTH -> field.value = it.dateOfBirth.toString()
                    else -> {}
                }
            }
        }
    }

    override fun isMrzRequired() = documentTypeRepository.getMrzRequired()

    private fun clearImageSideState() {
        imageFrontSide = null
        imageBackSide = null
    }

    private fun checkDocumentPhotoState() {
        docState = DocumentConverter.getDocumentComposition(documentTypeRepository.getDocument())
    }

    private fun changeToolbarTitle() {
        val titleRes = when (docState) {
            // Any composition other than SINGLE gets the front or back title, chosen by whether
            // the front image exists yet.
            DocumentState.SINGLE -> R.string.screen_title_document_photo
            else -> {
                if (imageFrontSide == null) {
                    R.string.screen_title_front_side_photo
                } else {
                    R.string.screen_title_back_side_photo
                }
            }
        }
        view.changeTitleToolbar(getStringRes(titleRes))
    }

    private fun sendEventOpenedScreen() {
        eventScreenName =
            when (docState) {
                DocumentState.SINGLE -> EventScreenType.SINGLE
                else -> EventScreenType.FRONT
            }
        eventsRepository.sendStatusOpenedScreen(
            screenName = eventScreenName!!,
            onExistEvent = { showDialogEaAlreadyExists() }
        )
    }

    /**
     * Marks the front screen as left and the back screen as opened, leaving BACK as the current
     * event screen name.
     */
    private fun sendFrontBackEvents() {
        eventsRepository.sendStatusLeavedScreen(
            screenName = EventScreenType.FRONT,
            onExistEvent = { showDialogEaAlreadyExists() }
        )
        eventScreenName = EventScreenType.BACK
        eventsRepository.sendStatusOpenedScreen(
            screenName = eventScreenName!!,
            onExistEvent = { showDialogEaAlreadyExists() }
        )
    }

    private fun saveImage(image: Bitmap, context: Context) {
        // An empty front slot means this picture is the front; otherwise it fills the back slot.
        if (imageFrontSide == null) {
            imageFrontSide = image
            repository.onUpdateFrontDocumentMedia(
                FileEncodeUtils().getImageFile(
                    "${context.filesDir.absolutePath}/" + Const.DOCUMENT_IMAGE_FRONT,
                    image
                )
            )
        } else {
            imageBackSide = image
            repository.onUpdateBackDocumentMedia(
                FileEncodeUtils().getImageFile(
                    "${context.filesDir.absolutePath}/" + Const.DOCUMENT_IMAGE_BACK,
                    image
                )
            )
        }
    }

    private fun showPreview(image: Bitmap) =
        view.apply {
            changePreviewVisibility(true)
            showPreviewPicture(image)
        }

    private fun cleanPreviouslyTakenImage() {
        // Retake removes the most recent side: the back if one was taken, otherwise the front. It
        // also clears the matching repository media, so a retaken back leaves the accepted front
        // untouched.
        if (imageBackSide != null) {
            imageBackSide = null
            repository.onUpdateBackDocumentMedia(null)
        } else {
            imageFrontSide = null
            repository.onUpdateFrontDocumentMedia(null)
        }
    }

}
