package com.sdk.getidlib

import com.sdk.getidlib.config.ConfigurationPreset
import com.sdk.getidlib.config.FlowScreens
import com.sdk.getidlib.config.GetIDFactory
import com.sdk.getidlib.ui.features.consent.ConsentFragment
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest : FlowTestBase() {

    @Test
    fun setupShowsFirstScreenWithServerConfigurationAndBackLeaves() {
        startFlow(ConfigurationPreset(flowItems = listOf(FlowScreens.SCREEN_CONSENT, FlowScreens.SCREEN_THANKS)))

        assertTrue(shownScreen<ConsentFragment>() != null)
        waitFor("video permission") { GetIDFactory.di!!.repository.photoRepository().getVideoPermission() }
        assertEquals(listOf("consent:started"), screenEvents())

        activity.onBackPressed()
        waitFor("on-stop") { "on-stop" in commonEvents() }
        assertTrue(activity.isFinishing)
        assertNull(GetIDFactory.di)
    }
}
