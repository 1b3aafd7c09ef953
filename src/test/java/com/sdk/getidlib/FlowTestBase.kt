package com.sdk.getidlib

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.os.Looper
import androidx.fragment.app.Fragment
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.VideoResult
import com.otaliastudios.cameraview.controls.PictureFormat
import com.otaliastudios.cameraview.engine.CameraEngine
import org.robolectric.RuntimeEnvironment
import com.sdk.getidlib.app.common.receivers.BroadcastReceiverListener
import com.sdk.getidlib.app.common.receivers.event.Event
import com.sdk.getidlib.config.ConfigurationPreset
import com.sdk.getidlib.config.GetIDFactory
import com.sdk.getidlib.ui.activity.GetIdActivity
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.VerificationServer
import java.io.ByteArrayOutputStream
import java.nio.file.Files
import java.nio.file.Paths

/**
 * Starts the stand-in server, and the flow as a host app does, and waits for what the flow does
 * on the main looper.
 */
abstract class FlowTestBase {

    lateinit var server: VerificationServer
    val app: Application get() = RuntimeEnvironment.getApplication()
    val events = mutableListOf<Event>()
    lateinit var controller: ActivityController<GetIdActivity>
    val activity: GetIdActivity get() = controller.get()

    open fun settings(): VerificationServer.Settings =
        VerificationServer.Settings.load(Paths.get("stubs/server/server.properties")).apply {
            port = 0
            storageDir = Files.createTempDirectory("applications")
        }

    @Before
    fun startServer() {
        server = VerificationServer.start(settings())
    }

    /**
     * Ends a flow still running as the host's activity would, so its receivers go.
     */
    @After
    fun stopServer() {
        if (GetIDFactory.di != null && ::controller.isInitialized) closeFlow()
        server.stop()
    }

    /** Closes the flow's activity as the user does. */
    fun closeFlow() {
        activity.finish()
        controller.pause().stop().destroy()
        idle()
    }

    /** What fails on the main thread, outside the test, while the block runs. */
    fun failuresDuring(block: () -> Unit): List<Throwable> {
        val failures = mutableListOf<Throwable>()
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> failures += e }
        try {
            block()
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = null
        }
        return failures
    }

    fun startFlow(config: ConfigurationPreset, apiKey: String = "test-api-key") {
        GetIDFactory().setup(app, apiKey, server.url(), config, object : BroadcastReceiverListener {
            override fun onReceive(event: Event) {
                events += event
            }
        })
        controller = Robolectric.buildActivity(GetIdActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (true) {
            idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    inline fun <reified T : Fragment> shownScreen(): T? =
        activity.supportFragmentManager.findFragmentById(R.id.container) as? T

    fun screenEvents() = events.mapNotNull { it.eventScreen?.let { e -> "${e.screen}:${e.status}" } }

    fun commonEvents() = events.mapNotNull { it.eventCommon?.event }

    /** Presses capture, hands the camera a JPEG and, unless a video follows, waits for the preview. */
    fun capture(screen: View, video: Boolean = false) {
        screen.findViewById<View>(R.id.btnCapture).performClick()
        screen.findViewById<CameraView>(R.id.camera).deliver(picture())
        if (!video) waitFor("preview") { screen.findViewById<View>(R.id.clPhotoPreview).visibility == View.VISIBLE }
    }

    fun picture(): PictureResult.Stub {
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return stub(PictureResult.Stub::class.java).apply { data = jpeg.toByteArray(); format = PictureFormat.JPEG }
    }

    /** Hands the camera view a picture or video as its engine does, through its own callbacks. */
    fun CameraView.deliver(stub: Any) {
        val callbacks = CameraView::class.java.getDeclaredField("mCameraCallbacks").apply { isAccessible = true }.get(this) as CameraEngine.Callback
        if (stub is PictureResult.Stub) callbacks.dispatchOnPictureTaken(stub) else callbacks.dispatchOnVideoTaken(stub as VideoResult.Stub)
    }

    /** The colour a view is drawn with, left of its middle, clear of a centred title. */
    fun drawnColor(view: View): Int =
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }.getPixel(view.width / 8, view.height / 2)

    fun <T> stub(type: Class<T>): T = type.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
}
