/*
 * Checks the thank-you screen with configured and default texts and shows that its button ends the
 * flow. A second flow, started once the first has cleared the factory's di, checks the default
 * title, the design colour on its agree button and the order of screen events.
 */
package com.sdk.getidlib

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.sdk.getidlib.config.ConfigurationPreset
import com.sdk.getidlib.config.DesignColorSchema
import com.sdk.getidlib.config.FlowScreens
import com.sdk.getidlib.config.GetIDFactory
import com.sdk.getidlib.model.app.thank_you.ThankYouConfig
import com.sdk.getidlib.ui.features.consent.ConsentFragment
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class ThankYouTest : FlowTestBase() {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun showsConfiguredOrDefaultTextsAndItsButtonEndsTheFlow() {
        val flow = listOf(FlowScreens.SCREEN_THANKS)
        startFlow(ConfigurationPreset(flowItems = flow, thankYouConfig = ThankYouConfig(title = "All set", buttonTitle = "Close")))
        val view = shownScreen<ThankYouFragment>()!!.view!!
        fun text(id: Int) = view.findViewById<TextView>(id).text.toString()

        assertEquals("All set", text(R.id.tvTitle))
        // No details text is configured, so the default string is expected.
        assertEquals(app.getString(R.string.verification_results), text(R.id.tvDetails))
        assertEquals("Close", text(R.id.btnAgree))

        // Pressing the button finishes the activity, and after destroy the on-stop event clears
        // di, which lets the next startFlow set up again.
        view.findViewById<TextView>(R.id.btnAgree).performClick()
        idle()
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()
        waitFor("on-stop") { "on-stop" in commonEvents() }
        assertNull(GetIDFactory.di)

        // Clearing the events leaves only the second flow's events for the final check.
        events.clear()
        startFlow(ConfigurationPreset(flowItems = listOf(FlowScreens.SCREEN_CONSENT) + flow, design = DesignColorSchema(primaryColorHex = "#00AA00")))
        shownScreen<ConsentFragment>()!!.view!!.run {
            findViewById<View>(R.id.ivConsentCheck).performClick()
            findViewById<View>(R.id.btnAgree).performClick()
        }
        waitFor("thank you") { shownScreen<ThankYouFragment>() != null }
        // No thank-you config is given, so the default title is shown.
        assertEquals(app.getString(R.string.thank_you), shownScreen<ThankYouFragment>()!!.view!!.findViewById<TextView>(R.id.tvTitle).text)
        // An agree button that opens enabled is drawn in the design colour.
        assertEquals(Color.parseColor("#00AA00"), drawnColor(shownScreen<ThankYouFragment>()!!.view!!.findViewById(R.id.btnAgree)))
        // Loading sits between consent and thank-you because the application is uploaded there.
        assertEquals(listOf("consent:started", "consent:completed", "loading:started", "thank-you:started"), screenEvents())
    }
}
