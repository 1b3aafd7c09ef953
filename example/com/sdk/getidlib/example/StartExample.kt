/*
 * Runs the SDK inside Robolectric against a local verification server. It loads the server
 * settings and starts the server. It then calls GetIDFactory.setup with a listener that prints
 * each event, and builds the GetIdActivity that setup launched. Next it pumps the main looper so
 * the flow can move forward. Finally it prints the fragment in the container and the video
 * permission held by the photo repository, and stops the server.
 */
package com.sdk.getidlib.example

import android.os.Looper
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.receivers.BroadcastReceiverListener
import com.sdk.getidlib.app.common.receivers.event.Event
import com.sdk.getidlib.config.ConfigurationPreset
import com.sdk.getidlib.config.FlowScreens
import com.sdk.getidlib.config.GetIDFactory
import com.sdk.getidlib.ui.activity.GetIdActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.VerificationServer
import java.nio.file.Paths

/**
 * The host app's part, with Robolectric as the host: starts the stand-in server, starts the SDK,
 * and prints the screen shown and the events the listener got.
 * Run: mvn -B -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {

    @Test
    fun start() {
        val settings = VerificationServer.Settings.load(Paths.get("stubs/server/server.properties")).apply { port = 0 }
        // The SDK is given server.url() rather than a fixed address, so it follows whatever port
        // the settings end up with.
        val server = VerificationServer.start(settings)
        val app = RuntimeEnvironment.getApplication()

        GetIDFactory().setup(
            app, "test-api-key", server.url(),
            ConfigurationPreset(flowItems = FlowScreens.values().toList()),
            object : BroadcastReceiverListener {
                override fun onReceive(event: Event) = println("event: $event")
            })
        // nextStartedActivity is the intent that setup fired, so the activity is built with
        // everything setup put in it.
        val activity = Robolectric.buildActivity(GetIdActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Fifty rounds of idling plus a 20 ms sleep give about one second for work finishing off
        // the main thread to post its results back.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        // Null when no fragment sits in the container, which the safe calls below print as "null".
        val screen = activity.supportFragmentManager.findFragmentById(R.id.container)
        println("screen shown: ${screen?.javaClass?.simpleName}")
        // di!! throws if setup left the factory's di unset.
        println("video recording permitted by the server: ${GetIDFactory.di!!.repository.photoRepository().getVideoPermission()}")
        server.stop()
    }
}
