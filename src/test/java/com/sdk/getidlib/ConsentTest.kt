/*
 * Checks the consent screen's checkbox and agree button in a running flow, and separately checks
 * how the router classifies the current screen's place in a flow. The first test clicks through
 * the real screen and checks the icon, the stored consent, the screen events and the absence of
 * any toast. The second sets flows straight on the flow repository and reads the router's agree
 * button state for each case.
 */
package com.sdk.getidlib

import android.widget.Button
import android.widget.ImageView
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.config.ConfigurationPreset
import com.sdk.getidlib.config.FlowScreens
import com.sdk.getidlib.config.GetIDFactory
import com.sdk.getidlib.model.app.flow.FlowScreenPositionState
import com.sdk.getidlib.model.app.navigation.ScreenFlowItem
import com.sdk.getidlib.ui.features.consent.ConsentFragment
import com.sdk.getidlib.ui.features.form.FormFieldsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ConsentTest : FlowTestBase() {

    @Test
    fun consentMustBeCheckedToAgreeAndGoOn() {
        // Agree starts disabled, with its default label, until the box is checked.
        startFlow(ConfigurationPreset(flowItems = listOf(FlowScreens.SCREEN_CONSENT, FlowScreens.SCREEN_FORM, FlowScreens.SCREEN_THANKS)))
        val view = shownScreen<ConsentFragment>()!!.view!!
        val check = view.findViewById<ImageView>(R.id.ivConsentCheck)
        val agree = view.findViewById<Button>(R.id.btnAgree)
        // Reads which drawable resource the check icon was created from.
        fun checkIcon() = shadowOf(check.drawable).createdFromResId

        assertFalse(agree.isEnabled)
        assertEquals("I agree", agree.text)
        check.performClick()
        assertTrue(agree.isEnabled)
        assertEquals(R.drawable.ic_check_mark_checked, checkIcon())
        // A second click unchecks the box and disables agree again.
        check.performClick()
        assertFalse(agree.isEnabled)
        assertEquals(R.drawable.ic_check_mark_unchecked, checkIcon())

        check.performClick()
        agree.performClick()
        waitFor("next screen") { shownScreen<FormFieldsFragment>() != null }
        assertTrue("consent:completed" in screenEvents())
        assertTrue(GetIDFactory.di!!.repository.consentRepository().getCheckBoxConsentState())
        // Accepted screen events tell the user nothing.
        waitFor("the server's answers") { server.events().size == 3 }
        idle()
        assertNull(ShadowToast.getLatestToast())
    }

    /**
     * The agree button's position state decides whether agreeing uploads the application.
     */
    @Test
    fun agreeStateFollowsTheScreensLeft() {
        startFlow(ConfigurationPreset(flowItems = listOf(FlowScreens.SCREEN_CONSENT)))
        val flowRepository = GetIDFactory.di!!.repository.flowRepository()
        val router = GetIDFactory.di!!.ciceroneNavigation.router
        // Replaces the flow with the given keys, each marked true, sets the current screen, then
        // reads the router's state.
        fun stateOf(current: String, vararg flow: String): FlowScreenPositionState {
            flowRepository.onUpdateFlows(flow.map { ScreenFlowItem(it, true) }.toMutableList())
            flowRepository.updateCurrentFlowScreen(current)
            return router.getAgreeButtonState()
        }
        val consent = Screens.Consent.screenKey
        val selfie = Screens.Selfie.screenKey
        val thanks = Screens.ThankYou.screenKey

        // Consent, two screens before the end, gives NEXT_IS_NOT_LAST.
        assertEquals(FlowScreenPositionState.NEXT_IS_NOT_LAST, stateOf(consent, consent, selfie, thanks))
        assertEquals(FlowScreenPositionState.NEXT_IS_LAST, stateOf(selfie, consent, selfie, thanks))
        // Here selfie is itself the last screen and still gives NEXT_IS_LAST; only the thank-you
        // screen at the end gives LAST.
        assertEquals(FlowScreenPositionState.NEXT_IS_LAST, stateOf(selfie, consent, selfie))
        assertEquals(FlowScreenPositionState.LAST, stateOf(thanks, consent, selfie, thanks))
    }
}
