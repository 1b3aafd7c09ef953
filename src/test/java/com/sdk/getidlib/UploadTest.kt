package com.sdk.getidlib

import android.view.View
import com.sdk.getidlib.config.ConfigurationPreset
import com.sdk.getidlib.config.FlowScreens
import com.sdk.getidlib.ui.features.consent.ConsentFragment
import com.sdk.getidlib.ui.features.loading.LoadingFragment
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class UploadTest : FlowTestBase() {

    private fun agreeOnConsent() {
        startFlow(ConfigurationPreset(flowItems = listOf(FlowScreens.SCREEN_CONSENT, FlowScreens.SCREEN_THANKS)))
        shownScreen<ConsentFragment>()!!.view!!.run {
            findViewById<View>(R.id.ivConsentCheck).performClick()
            findViewById<View>(R.id.btnAgree).performClick()
        }
    }

    private fun loadingView(id: Int) = shownScreen<LoadingFragment>()!!.view!!.findViewById<View>(id)

    @Test
    fun applicationIsUploadedThenThankYouShowsAndTheIdIsReported() {
        agreeOnConsent()

        waitFor("thank-you") { shownScreen<ThankYouFragment>() != null }
        val application = server.applications().single()
        val json = String(Files.readAllBytes(application.resolve("application.json")))
        assertTrue(json, Regex("\"name\": \"consent\",\\s*\"value\": \"true\"").containsMatchIn(json))
        assertTrue(json, "\"platform\": \"android\"" in json)
        assertEquals(listOf(application.fileName.toString()), events.mapNotNull { it.applicationId })
    }

    @Test
    fun failedUploadOffersTryAgainWhichGoesOnOnceTheServerAnswers() {
        server.pause()
        agreeOnConsent()
        waitFor("error view") { shownScreen<LoadingFragment>()?.view?.findViewById<View>(R.id.errorView)?.visibility == View.VISIBLE }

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

        loadingView(R.id.btnLater).performClick()
        idle()
        assertTrue(activity.isFinishing)
    }
}
