package com.sdk.getidlib

import android.widget.TextView
import com.sdk.getidlib.config.ConfigurationPreset
import com.sdk.getidlib.config.FlowScreens
import com.sdk.getidlib.config.GetIDFactory
import com.sdk.getidlib.model.app.thank_you.ThankYouConfig
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThankYouTest : FlowTestBase() {

    @Test
    fun showsConfiguredOrDefaultTextsAndItsButtonEndsTheFlow() {
        val flow = listOf(FlowScreens.SCREEN_THANKS)
        startFlow(ConfigurationPreset(flowItems = flow, thankYouConfig = ThankYouConfig(title = "All set", buttonTitle = "Close")))
        val view = shownScreen<ThankYouFragment>()!!.view!!
        fun text(id: Int) = view.findViewById<TextView>(id).text.toString()

        assertEquals("All set", text(R.id.tvTitle))
        assertEquals(app.getString(R.string.verification_results), text(R.id.tvDetails))
        assertEquals("Close", text(R.id.btnAgree))

        view.findViewById<TextView>(R.id.btnAgree).performClick()
        idle()
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()
        waitFor("on-stop") { "on-stop" in commonEvents() }
        assertNull(GetIDFactory.di)

        events.clear()
        startFlow(ConfigurationPreset(flowItems = flow))
        assertNotNull(shownScreen<ThankYouFragment>())
        assertEquals(app.getString(R.string.thank_you), shownScreen<ThankYouFragment>()!!.view!!.findViewById<TextView>(R.id.tvTitle).text)
        assertEquals(listOf("thank-you:started"), screenEvents())
    }
}
