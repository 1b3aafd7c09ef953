/*
 * Drives the document photo and selfie screens end to end under Robolectric, against a stub
 * verification server. Each test starts a flow, captures by clicking through the screen and
 * delivering stubbed camera results, then checks the stored media, the form values, the screen
 * events and what the server received. photoScreen and selfieScreen set up the flow and return the
 * shown screen's view; capture, waitFor, shownScreen and idle are shared helpers.
 */
package com.sdk.getidlib

import android.Manifest.permission.CAMERA
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import com.otaliastudios.cameraview.*
import com.sdk.getidlib.app.common.PermissionRequestFragment
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.config.*
import com.sdk.getidlib.config.FlowScreens.*
import com.sdk.getidlib.model.app.form.*
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.mrz.MrzParser
import com.sdk.getidlib.ui.features.document_type.ChoosingDocumentTypeFragment
import com.sdk.getidlib.ui.features.form.FormFieldsFragment
import com.sdk.getidlib.ui.features.photo_document.PhotoDocumentFragment
import com.sdk.getidlib.ui.features.selfie.SelfieFragment
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.VerificationServer
import java.io.File

/**
 * findViewById returns a platform type here, so a missing id ends in a NullPointerException rather
 * than a silent no-op.
 */
private fun View.click(id: Int) = findViewById<View>(id).performClick()

/** The document photo and selfie screens; the camera view is handed pictures and videos. */
@RunWith(RobolectricTestRunner::class)
class CaptureTest : FlowTestBase() {

    // Uses a getter, so each read goes through the dependency container that the latest flow start
    // set up.
    private val photos get() = GetIDFactory.di!!.repository.photoRepository()

    // Allows 2-second videos, which the selfie test sees as a camera limit of 2000 ms.
    override fun settings() = super.settings().apply { maxVideoDuration = 2 }

    /** Document screen, then form: a document of the given sides is chosen through the type screen's state. */
    private fun photoScreen(vararg parts: String): View {
        // Five fields, whose values are later compared in this same order.
        val fields = listOf("Name", "Surname", "Nationality", "Sex", "DOB").map { FormField(it, it) }
        startFlow(ConfigurationPreset(listOf(SCREEN_DOCUMENT, SCREEN_FORM, SCREEN_THANKS), FormConfig(formFields = fields),
            design = DesignColorSchema(primaryColorHex = "#FF0000")))
        // The current screen is set to the type screen and a document with the given sides is
        // stored, so agreeing moves on to the photo screen without using the type screen's UI.
        GetIDFactory.di!!.repository.flowRepository().updateCurrentFlowScreen(Screens.ChooseDocumentType.screenKey)
        GetIDFactory.di!!.repository.documentTypeRepository().onUpdateDocument(Document("Doc", parts.toList()))
        shownScreen<ChoosingDocumentTypeFragment>()!!.presenter.onClickAgree()
        waitFor("photo screen") { shownScreen<PhotoDocumentFragment>() != null }
        return shownScreen<PhotoDocumentFragment>()!!.view!!
    }

    @Test
    fun passportPhotoIsSavedAndItsMrzFillsTheForm() {
        // Granted before the screen starts, so no permission request fragment is added.
        shadowOf(app).grantPermissions(CAMERA)
        val screen = photoScreen("front")
        assertEquals("Document photo", activity.title)
        assertNotNull(screen.findViewById<ImageView>(R.id.viewOverlayFrame).drawable.colorFilter)
        // Back from the background, one capture still gives one picture.
        controller.pause().stop().restart().start().resume()
        capture(screen)
        // A one-sided document stores no back image.
        assertNull(photos.getBackDocumentMedia())
        val form = GetIDFactory.di!!.repository.formRepository().getFormFields()
        val mrz = "I<POLABC1234560<<<<<<<<<<<<<<<\n8503079M3001019POL<<<<<<<<<<<0\nNOWAK<<JAN<PIOTR<<<<<<<<<<<<<<"
        shownScreen<PhotoDocumentFragment>()!!.presenter.run {
            // The record with the changed digits has to leave every field empty; only the
            // unchanged record fills them.
            saveMrzRecord(MrzParser.parse(mrz.replace("8503079", "8503089")))
            assertTrue(form.all { it.value.isEmpty() })
            saveMrzRecord(MrzParser.parse(mrz))
        }
        assertEquals(listOf("JAN PIOTR", "NOWAK", "Poland", "Male", "1985-03-07"), form.map { it.value })
        // A code that names no country stays as it is.
        assertEquals("UTO", MrzParser.parse("P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<\nL898902C36UTO7408122F1204159ZE184226B<<<<<10")!!.nationality)
        screen.click(R.id.tvUsePhoto)
        waitFor("form") { shownScreen<FormFieldsFragment>() != null }
        // The picture must be written into the app's files directory and must not be empty.
        assertTrue(photos.getFrontDocumentMedia()!!.run { parentFile == app.filesDir && length() > 0 })
        // Exactly one start event and one completion event for the photo screen, despite the pause
        // and restart above.
        assertEquals(listOf("single:started", "single:completed"), screenEvents().filter { it.startsWith("single") })
        val formView = shownScreen<FormFieldsFragment>()!!.view!!
        // The spinner at child index 5 of the field list holds the nationality, preset from the
        // record.
        assertEquals("Poland", (formView.findViewById<LinearLayout>(R.id.llFields).getChildAt(5) as Spinner).selectedItem)
        assertTrue(formView.findViewById<View>(R.id.btnAgree).isEnabled)
        formView.click(R.id.btnAgree)
        waitFor("upload") { server.applications().isNotEmpty() }
        // All whitespace is stripped, so the match does not depend on how the JSON is formatted.
        val sent = server.applications()[0].resolve("application.json").toFile().readText().replace(Regex("\\s"), "")
        assertTrue(sent, "\"name\":\"Nationality\",\"value\":\"Poland\"" in sent)
    }

    @Test
    fun twoSidedDocumentTakesTheBackAndRetakeDropsOnlyTheLastSide() {
        shadowOf(app).grantPermissions(CAMERA)
        val screen = photoScreen("front", "back")
        // The title names the side being asked for: front first, then back after the front is
        // used.
        assertEquals("Front side photo", activity.title)
        capture(screen)
        // Once the application is in, the server refuses this screen's next events, and the user is told.
        runBlocking { GetIDFactory.di!!.repository.loadingRepository().sendEnvelopedApp() }
        screen.click(R.id.tvUsePhoto)
        // The toast text must equal the resource string; the flow still moves on to the back side,
        // as the next title check shows.
        waitFor("already-sent notice") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.application_already_exists) }
        assertEquals("Back side photo", activity.title)
        capture(screen)
        // Retaking after the back capture clears only the back image; the front file keeps its
        // name.
        screen.click(R.id.tvRetake)
        assertNull(photos.getBackDocumentMedia())
        assertEquals("document_image_front", photos.getFrontDocumentMedia()!!.name)
        capture(screen)
        screen.click(R.id.tvUsePhoto)
        waitFor("form") { shownScreen<FormFieldsFragment>() != null }
        assertEquals("document_image_back", photos.getBackDocumentMedia()!!.name)
    }

    @Test
    fun deniedCameraShowsALinkToThisAppsSettings() {
        // No permission was granted, so the screen has added the request fragment, which is found
        // here by its tag.
        val screen = photoScreen("front")
        activity.supportFragmentManager.findFragmentByTag(PermissionRequestFragment.TAG)!!
            .onRequestPermissionsResult(101, arrayOf(CAMERA), intArrayOf(-1))
        idle()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.clCameraPermission).visibility)
        screen.click(R.id.tvGoToSettings)
        val intent = shadowOf(activity).nextStartedActivity
        // Compared as a pair, so one assertion checks both the action and the package URI.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS to "package:${app.packageName}", intent.action to "${intent.data}")

        // Used as its documentation shows, with the listener set once the fragment has run, it still answers.
        shadowOf(app).grantPermissions(CAMERA)
        val answers = mutableListOf<String?>()
        val request = PermissionRequestFragment().apply { arguments = Bundle().apply { putString(PermissionRequestFragment.PERMISSION_NAME, CAMERA) } }
        activity.supportFragmentManager.run { beginTransaction().add(request, PermissionRequestFragment.TAG).commit(); executePendingTransactions() }
        request.mListener = object : PermissionRequestFragment.Listener {
            override fun permissionGranted(permissionName: String) { answers += permissionName }
            override fun permissionDenied(messageDenied: String?) { answers += messageDenied }
        }
        idle()
        // Exactly one answer, the permission name, reaches the listener set after the fragment
        // ran.
        assertEquals(listOf<String?>(CAMERA), answers)
    }

    // Starts a flow of selfie then thanks with the camera already granted, so the camera is set up
    // at once.
    private fun selfieScreen(): View {
        shadowOf(app).grantPermissions(CAMERA)
        startFlow(ConfigurationPreset(listOf(SCREEN_SELFIE, SCREEN_THANKS)))
        return shownScreen<SelfieFragment>()!!.view!!
    }

    @Test
    fun selfieAndVideoAreStoredAndTheSelfieIsUploadedAsTheFace() {
        val screen = selfieScreen()
        // Video is requested only once the flow reports video permission.
        waitFor("video permission") { photos.getVideoPermission() }
        val camera = screen.findViewById<CameraView>(R.id.camera)
        val video = File(app.filesDir, "taken.mp4").apply { writeText("video") }
        val preview = screen.findViewById<View>(R.id.clPhotoPreview)
        // Each call captures with video, waits for the picture to be stored, then delivers a stub
        // video result that points at the prepared file; the preview stays hidden until that video
        // arrives.
        fun takeSelfie() {
            capture(screen, video = true)
            waitFor("video asked") { photos.getSelfieMediaPic() != null }
            // The 2-second setting shows up as 2000 ms on the camera, and the preview is still
            // hidden.
            assertEquals(2000 to View.GONE, camera.videoMaxDuration to preview.visibility)
            camera.deliver(stub(VideoResult.Stub::class.java).apply { file = video })
            waitFor("preview") { preview.visibility == View.VISIBLE }
            assertEquals(video, photos.getSelfieMediaVideo())
        }
        takeSelfie()
        screen.click(R.id.tvRetake)
        // A retake drops both the picture and the video.
        assertTrue(photos.getSelfieMediaPic() == null && photos.getSelfieMediaVideo() == null)
        takeSelfie()
        val selfie = photos.getSelfieMediaPic()!!.apply { assertEquals(app.filesDir, parentFile) }
        screen.click(R.id.tvUsePhoto)
        waitFor("upload") { shownScreen<ThankYouFragment>() != null }
        val upload = server.applications().single()
        // The uploaded selfie must match the stored file byte for byte.
        assertArrayEquals(selfie.readBytes(), upload.resolve("selfie.jpg").toFile().readBytes())
        assertEquals("video", upload.resolve("selfieVideo.mp4").toFile().readText())
        assertTrue(upload.resolve("application.json").toFile().readText().contains("\"name\": \"selfie\""))
    }

    @Test
    fun leavingWhileThePictureIsReadKeepsNothing() {
        // Clicks capture, delivers a picture, runs one main-looper task, then leaves; the sleep
        // and idle let the pending read finish after the screen is gone.
        fun takeThenLeave(screen: View, leave: () -> Unit) {
            screen.click(R.id.btnCapture)
            idle()
            screen.findViewById<CameraView>(R.id.camera).deliver(picture())
            shadowOf(Looper.getMainLooper()).runOneTask()
            leave()
            Thread.sleep(1000)
            idle()
        }
        shadowOf(app).grantPermissions(CAMERA)
        takeThenLeave(photoScreen("front")) { activity.onBackPressed(); activity.supportFragmentManager.executePendingTransactions() }
        assertNotNull(shownScreen<ChoosingDocumentTypeFragment>())
        // Going back before the bitmap is ready stores no front image.
        assertNull(photos.getFrontDocumentMedia())
        closeFlow()
        // Closing the flow during the selfie read must finish without throwing.
        takeThenLeave(selfieScreen()) { closeFlow() }
    }

    @Test
    fun withoutVideoPermissionNoVideoIsAsked() {
        server.stop()
        // The server is restarted with video recording off before the selfie flow starts.
        server = VerificationServer.start(settings().apply { videoRecording = false })
        val screen = selfieScreen()
        capture(screen)
        // The camera's limit stays 0 because no video snapshot was started.
        assertEquals(0, screen.findViewById<CameraView>(R.id.camera).videoMaxDuration)
        assertTrue(photos.getSelfieMediaPic() != null && photos.getSelfieMediaVideo() == null)
    }
}
