/*
 * Starts consent-then-form flows and checks the first screen and its events, the configuration
 * loaded from the server, the sharing of one token between concurrent requests, the design colour
 * on the agree button, and back navigation on the first and second screens. A wrong API key is
 * expected to leave the first screen shown without the server's configuration. The token check
 * reaches the network component through reflection on the factory's di object.
 */
package com.sdk.getidlib

import android.graphics.Color
import android.view.View
import android.widget.Button
import androidx.core.graphics.ColorUtils
import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.config.ConfigurationPreset
import com.sdk.getidlib.config.DesignColorSchema
import com.sdk.getidlib.config.FlowScreens
import com.sdk.getidlib.config.GetIDFactory
import com.sdk.getidlib.ui.features.consent.ConsentFragment
import com.sdk.getidlib.ui.features.form.FormFieldsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class StartTest : FlowTestBase() {

    /**
     * The tests share this preset; the first test copies it to add a design colour.
     */
    private val consentThenForm = ConfigurationPreset(flowItems = listOf(FlowScreens.SCREEN_CONSENT, FlowScreens.SCREEN_FORM))

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun startShowsFirstScreenWithServerConfigurationAndBackLeavesTheFlow() {
        startFlow(consentThenForm.copy(design = DesignColorSchema(primaryColorHex = "#00AA00")))

        val consent = shownScreen<ConsentFragment>()!!
        // The video permission comes from the server's configuration, so waiting for it to turn
        // true shows that the configuration has loaded.
        waitFor("the server's video permission") { GetIDFactory.di!!.repository.photoRepository().getVideoPermission() }
        assertEquals(listOf("consent:started"), screenEvents())
        // Requests that find no token at the same time share the one token fetched, as the application and its events must.
        val network = GetIDFactory.di!!.javaClass.getDeclaredField("network").apply { isAccessible = true }.get(GetIDFactory.di) as NetworkComponent
        // Clearing the token makes all three calls below start with no token.
        network.tokenManager.clear()
        // Three getJwt calls run at once on IO threads, and runBlocking waits for all of them.
        val tokens = runBlocking { List(3) { async(Dispatchers.IO) { network.tokenManager.getJwt() } }.awaitAll() }
        // One distinct value equal to the first token means all three received the same token; a
        // null first token fails here.
        assertEquals(listOf(tokens[0]!!), tokens.distinct())
        // The design colours only the enabled agree button; a disabled one keeps the theme's grey.
        val agree = consent.view!!.findViewById<Button>(R.id.btnAgree)
        assertEquals(0xFFD6D7D7.toInt(), drawnColor(agree))
        consent.view!!.findViewById<View>(R.id.ivConsentCheck).performClick()
        assertEquals(Color.parseColor("#00AA00"), drawnColor(agree))
        // After consent is ticked, the enabled button must show its text at a contrast above 4.5
        // against the drawn colour.
        assertTrue(ColorUtils.calculateContrast(agree.currentTextColor, drawnColor(agree)) > 4.5)

        // Back on the first screen finishes the activity; after destroy, the on-stop event arrives
        // and the factory's di is cleared.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()
        waitFor("on-stop") { "on-stop" in commonEvents() }
        assertNull(GetIDFactory.di)
    }

    @Test
    fun backOnSecondScreenShowsFirstAgain() {
        startFlow(consentThenForm)
        shownScreen<ConsentFragment>()!!.view!!.run {
            findViewById<View>(R.id.ivConsentCheck).performClick()
            findViewById<View>(R.id.btnAgree).performClick()
        }
        waitFor("form") { shownScreen<FormFieldsFragment>() != null }

        // Back on the second screen returns to consent and logs "form:go-back" without finishing
        // the activity.
        activity.onBackPressed()
        waitFor("consent again") { shownScreen<ConsentFragment>() != null }
        assertEquals(listOf("consent:started", "consent:completed", "form:started", "form:go-back", "consent:started"), screenEvents())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun wrongApiKeyIsRefused() {
        startFlow(consentThenForm, apiKey = "wrong-key")

        // The server counts each refused token request; the consent screen stays shown and the
        // video permission stays false.
        waitFor("refused token") { server.refusedTokenRequests() > 0 }
        assertNotNull(shownScreen<ConsentFragment>())
        assertFalse(GetIDFactory.di!!.repository.photoRepository().getVideoPermission())
    }
}
