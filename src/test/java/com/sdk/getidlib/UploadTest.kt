/*
 * Runs flows through to the upload against the verification server. It checks the stored
 * application's files and JSON, the application id reported in events, the absence of a toast
 * after a good flow, and the error view's try-again and later buttons while the server is paused.
 * Camera results are delivered with the base class's capture and deliver, so no real camera runs.
 */
package com.sdk.getidlib

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.VideoResult
import com.sdk.getidlib.config.ConfigurationPreset
import com.sdk.getidlib.config.FlowScreens
import com.sdk.getidlib.config.FlowScreens.SCREEN_CONSENT
import com.sdk.getidlib.config.FlowScreens.SCREEN_DOCUMENT
import com.sdk.getidlib.config.FlowScreens.SCREEN_FORM
import com.sdk.getidlib.config.FlowScreens.SCREEN_SELFIE
import com.sdk.getidlib.config.FlowScreens.SCREEN_THANKS
import com.sdk.getidlib.model.app.form.FormConfig
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.ui.features.document_type.ChoosingDocumentTypeFragment
import com.sdk.getidlib.ui.features.form.FormFieldsFragment
import com.sdk.getidlib.ui.features.photo_document.PhotoDocumentFragment
import com.sdk.getidlib.ui.features.selfie.SelfieFragment
import com.sdk.getidlib.ui.features.consent.ConsentFragment
import com.sdk.getidlib.ui.features.loading.LoadingFragment
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files
import java.util.stream.Collectors

@RunWith(RobolectricTestRunner::class)
class UploadTest : FlowTestBase() {

    /**
     * Consent must be ticked before agree is pressed, and with thanks next the flow goes to the
     * upload.
     */
    private fun agreeOnConsent() {
        startFlow(ConfigurationPreset(flowItems = listOf(FlowScreens.SCREEN_CONSENT, FlowScreens.SCREEN_THANKS)))
        shownScreen<ConsentFragment>()!!.view!!.run {
            findViewById<View>(R.id.ivConsentCheck).performClick()
            findViewById<View>(R.id.btnAgree).performClick()
        }
    }

    private fun loadingView(id: Int) = shownScreen<LoadingFragment>()!!.view!!.findViewById<View>(id)

    private fun View.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun wholeFlowUploadsOneApplicationWithItsDataAndMediaThenThankYouAndTheIdIsReported() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val flow = listOf(SCREEN_CONSENT, SCREEN_FORM, SCREEN_DOCUMENT, SCREEN_SELFIE, SCREEN_THANKS)
        // The one configured form field has the key lastName, and its input is child 1 of the
        // fields container.
        startFlow(ConfigurationPreset(flow, FormConfig(formFields = listOf(FormField("Last name", "lastName")))))
        shownScreen<ConsentFragment>()!!.view!!.run { click(R.id.ivConsentCheck); click(R.id.btnAgree) }

        waitFor("form") { shownScreen<FormFieldsFragment>() != null }
        shownScreen<FormFieldsFragment>()!!.view!!.run {
            (findViewById<ViewGroup>(R.id.llFields).getChildAt(1) as EditText).setText("Eriksson")
            click(R.id.btnAgree)
        }

        // Waits for more than one country, which means the list has loaded; elvis binds tighter
        // than the comparison, so a missing view counts as 0.
        waitFor("countries") { shownScreen<ChoosingDocumentTypeFragment>()?.view?.findViewById<Spinner>(R.id.spCountry)?.count ?: 0 > 1 }
        shownScreen<ChoosingDocumentTypeFragment>()!!.view!!.run {
            val countries = findViewById<Spinner>(R.id.spCountry)
            countries.setSelection((0 until countries.count).first { countries.getItemAtPosition(it) == "Estonia" })
            idle()
            val documents = findViewById<RadioGroup>(R.id.rgDocuments)
            (0 until documents.childCount).map { documents.getChildAt(it) as RadioButton }.first { it.text == "ID card" }.performClick()
            click(R.id.btnAgree)
        }

        waitFor("photo") { shownScreen<PhotoDocumentFragment>() != null }
        shownScreen<PhotoDocumentFragment>()!!.view!!.run {
            // Two rounds take the front and back pictures, and each waits for the preview before
            // using the photo.
            repeat(2) { capture(this); click(R.id.tvUsePhoto) }
        }
        waitFor("selfie") { shownScreen<SelfieFragment>() != null }
        shownScreen<SelfieFragment>()!!.view!!.run {
            // The selfie takes a picture and then a video, so capture skips the preview wait until
            // the video result with a small file is delivered.
            capture(this, video = true)
            findViewById<CameraView>(R.id.camera).deliver(stub(VideoResult.Stub::class.java).apply { file = File(app.filesDir, "selfie_video.mp4").apply { writeText("video") } })
            waitFor("selfie preview") { findViewById<View>(R.id.clPhotoPreview).visibility == View.VISIBLE }
            click(R.id.tvUsePhoto)
        }

        waitFor("thank-you") { shownScreen<ThankYouFragment>() != null }
        val application = server.applications().single()
        // Exactly these five files are expected, with nothing else in the directory.
        assertEquals(setOf("application.json", "front.jpg", "back.jpg", "selfie.jpg", "selfieVideo.mp4"),
            Files.list(application).map { it.fileName.toString() }.collect(Collectors.toSet()))
        // Removing whitespace lets the substring checks ignore layout, and it also turns "ID card"
        // into "IDcard".
        val json = String(Files.readAllBytes(application.resolve("application.json"))).replace(Regex("\\s"), "")
        listOf("\"name\":\"consent\",\"value\":\"true\"", "\"name\":\"lastName\",\"value\":\"Eriksson\"",
            "\"issuingCountry\":\"EE\"", "\"documentType\":\"IDcard\"", "\"faces\":[{\"name\":\"selfie\"", "\"platform\":\"android\"")
            .forEach { assertTrue(it, it in json) }
        // The single reported id must equal the name of the stored application's directory.
        assertEquals(listOf(application.fileName.toString()), events.mapNotNull { it.applicationId })
        // The server refuses screen events for a token whose application is in; a good flow doesn't tell the user.
        waitFor("thank-you event") { "thank-you:started" in server.events() }
        // The sleep and idle give a late refusal of a screen event time to post a toast before the
        // check that none was shown.
        Thread.sleep(500)
        idle()
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun failedUploadOffersTryAgainWhichGoesOnOnceTheServerAnswers() {
        // Pausing the server makes the upload fail, so the loading screen shows its error view.
        server.pause()
        // Screen events that can't reach the server must not fail on the main thread.
        assertEquals(listOf<Throwable>(), failuresDuring {
            agreeOnConsent()
            waitFor("error view") { shownScreen<LoadingFragment>()?.view?.findViewById<View>(R.id.errorView)?.visibility == View.VISIBLE }
        })

        // Once the server answers again, try again uploads exactly one application and moves on.
        server.resume()
        loadingView(R.id.btnTryAgain).performClick()
        waitFor("thank-you") { shownScreen<ThankYouFragment>() != null }
        assertEquals(1, server.applications().size)
    }

    @Test
    fun laterLeavesTheFlowAfterARefusedUpload() {
        server.pause()
        agreeOnConsent()
        waitFor("error view") { shownScreen<LoadingFragment>()?.view?.findViewById<View>(R.id.errorView)?.visibility == View.VISIBLE }

        // Later finishes the activity rather than retrying.
        loadingView(R.id.btnLater).performClick()
        idle()
        assertTrue(activity.isFinishing)
    }
}
