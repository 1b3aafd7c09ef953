/*
 * Runs the liveness screen in a liveness-then-thanks flow, with the camera permission granted or
 * denied through Robolectric shadows, and reads which dialogs are visible and what the command
 * text says. The granted test spins the main looper and records each command and each "good"
 * confirmation until the done dialog appears, then finishes and expects one upload. The denied
 * test answers the system permission request twice, once with the rationale flag on and once with
 * it off. The last test pauses and stops the activity during detection and checks that nothing
 * fails and the command stays where it was.
 */
package com.sdk.getidlib

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.sdk.getidlib.config.ConfigurationPreset
import com.sdk.getidlib.config.FlowScreens
import com.sdk.getidlib.model.app.liveness.LivenessAction
import com.sdk.getidlib.model.app.liveness.LivenessConfig
import com.sdk.getidlib.model.app.liveness.LivenessType
import com.sdk.getidlib.ui.features.liveness.LivenessFragment
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LivenessTest : FlowTestBase() {

    /**
     * The randomizer is on by default here, so the command order varies, and the granted test
     * compares commands as a set.
     */
    private fun start(liveness: LivenessConfig = LivenessConfig(isSequenceRandomizerEnabled = true)) =
        startFlow(ConfigurationPreset(flowItems = listOf(FlowScreens.SCREEN_LIVENESS, FlowScreens.SCREEN_THANKS),
            livenessConfig = liveness))

    /**
     * These helpers throw if the liveness fragment is not the one shown.
     */
    private fun screenView(id: Int) = shownScreen<LivenessFragment>()!!.view!!.findViewById<View>(id)
    private fun shown(id: Int) = screenView(id).visibility == View.VISIBLE
    private fun text(id: Int) = (screenView(id) as TextView).text.toString()
    private fun str(id: Int) = app.getString(id)

    @Test
    fun grantedCameraRunsCommandsRetryingFaceGoneUntilDoneThenSends() {
        shadowOf(app).grantPermissions(CAMERA)
        start()
        assertTrue(shown(R.id.frameLivenessInfoDialog))
        assertFalse(shown(R.id.clCameraPermission))
        screenView(R.id.ivInfoDialogAccept).performClick()

        // recognized collects the commands confirmed by "good", command holds the last real
        // command, and seen holds the last text read so that waitFor wakes on any change.
        val recognized = mutableListOf<String>()
        var command = ""
        var seen = ""
        while (true) {
            // On the first pass seen is empty, so any command text counts as a change.
            waitFor("a liveness step") { shown(R.id.frameLivenessCheckStatusDialog) || text(R.id.tvCommand) != seen }
            // A status dialog that is not the done one means the face was lost, and "got it" must
            // bring back the same command.
            if (shown(R.id.frameLivenessCheckStatusDialog)) {
                if (text(R.id.tvTitle) == str(R.string.liveness_done)) break
                assertEquals(str(R.string.got_it), text(R.id.tvStatusDialogAccept))
                screenView(R.id.ivStatusDialogAccept).performClick()
                // "got it" asks the same command again
                assertTrue(shown(R.id.frameLivenessCommandDialog))
                assertEquals(command, text(R.id.tvCommand))
                continue
            }
            seen = text(R.id.tvCommand)
            // For example, reading "Smile" sets command to it, and a later "Good" adds "Smile" to
            // recognized.
            if (seen == str(R.string.good)) recognized += command else command = seen
        }
        // The set check together with a size of two means each command was confirmed exactly once,
        // with none repeated.
        assertEquals(setOf(str(R.string.smile), str(R.string.close_eyes)), recognized.toSet())
        assertEquals(2, recognized.size)
        assertFalse(shown(R.id.frameLivenessCommandDialog))

        assertEquals(str(R.string.finish), text(R.id.tvStatusDialogAccept))
        screenView(R.id.ivStatusDialogAccept).performClick()
        waitFor("thank-you after the upload") { shownScreen<ThankYouFragment>() != null }
        assertEquals(1, server.applications().size)
        // Only the first three events are checked, because later ones depend on what follows the
        // upload.
        assertEquals(listOf("liveness:started", "liveness:completed", "loading:started"), screenEvents().take(3))
    }

    @Test
    fun deniedCameraIsAskedAgainWhileItMayThenShowsGoToSettings() {
        // Nothing is granted here, so starting the flow asks for the camera.
        start()
        val shadow = shadowOf(activity)
        // the user's answer arrives as the system's permission activity returns
        val ask = "android.content.pm.action.REQUEST_PERMISSIONS"
        // Takes the next activity started for a result that carries the permission action, or
        // throws if there is none, answers it with a camera denial and idles so the fragment
        // reacts.
        fun deny() = shadow.receiveResult(generateSequence { shadow.nextStartedActivityForResult }
            .first { it.intent.action == ask }.intent, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", arrayOf(CAMERA))
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(PERMISSION_DENIED)))
            .also { idle() }
        assertEquals(listOf(CAMERA), shadow.lastRequestedPermission.requestedPermissions.toList())
        // While a rationale may still be shown, a denial triggers a fresh request and the
        // permission panel stays hidden.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(CAMERA, true)
        deny()
        assertEquals(ask, shadow.peekNextStartedActivityForResult()?.intent?.action)
        assertFalse(shown(R.id.clCameraPermission))

        // Once no rationale may be shown, a denial stops the requests, shows the permission panel
        // and hides the info dialog.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(CAMERA, false)
        deny()
        assertNotEquals(ask, shadow.peekNextStartedActivityForResult()?.intent?.action)
        assertTrue(shown(R.id.clCameraPermission))
        assertFalse(shown(R.id.frameLivenessInfoDialog))

        screenView(R.id.tvGoToSettings).performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun leavingStopsDetection() {
        shadowOf(app).grantPermissions(CAMERA)
        start(LivenessConfig(activeLivenessActions = listOf(LivenessAction(LivenessType.CLOSED_EYES),
            LivenessAction(LivenessType.SMILE))))
        screenView(R.id.ivInfoDialogAccept).performClick()
        // with the randomizer off, the config's order
        assertEquals(str(R.string.close_eyes), text(R.id.tvCommand))

        // The activity is paused and stopped but not destroyed; the base class closes the flow
        // after the test.
        controller.pause().stop()
        // a detection still running after the stop would fail on the main thread, outside the test
        assertEquals(listOf<Throwable>(), failuresDuring {
            // Spins the main looper for 2.5 seconds, idling every 50 ms, so that any pending
            // detection callback would run.
            val end = System.currentTimeMillis() + 2500
            while (System.currentTimeMillis() < end) { idle(); Thread.sleep(50) }
        })
        // An unchanged command and no status dialog show that no detection result was handled
        // after the stop.
        assertEquals(str(R.string.close_eyes), text(R.id.tvCommand))
        assertFalse(shown(R.id.frameLivenessCheckStatusDialog))
    }
}
