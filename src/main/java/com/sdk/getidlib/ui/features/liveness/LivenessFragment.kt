/*
 * Runs a front-camera liveness screen and shows the camera-permission panel, instruction prompts
 * and result dialogs that the presenter asks for. Android calls onActivityCreated before onStart,
 * so the presenter gets this view and its own onStart before the permission check. The check
 * either configures the camera at once or adds a PermissionRequestFragment, whose callbacks start
 * the camera or report a denial. Once the camera is configured, presenter.startRecognize is
 * called. Overlays are shown by toggling view visibility, and their accept clicks hide them and
 * notify the presenter.
 */
package com.sdk.getidlib.ui.features.liveness

import android.Manifest.permission.CAMERA
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Audio
import com.otaliastudios.cameraview.controls.Engine
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Hdr
import com.otaliastudios.cameraview.controls.Mode
import com.otaliastudios.cameraview.controls.Preview
import com.otaliastudios.cameraview.gesture.Gesture
import com.otaliastudios.cameraview.gesture.GestureAction
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.PermissionRequestFragment
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.config.GetIDFactory
import com.sdk.getidlib.presentation.features.liveness.LivenessContract
import com.sdk.getidlib.ui.global.BaseFragment

class LivenessFragment : BaseFragment<LivenessContract.Presenter>(), LivenessContract.View,
    PermissionRequestFragment.Listener {

    override val layoutRes: Int = R.layout.fragment_liveness

    /**
     * Resolved on first access; the !! throws if GetIDFactory.di has not been set up by then.
     */
    override val presenter: LivenessContract.Presenter by lazy {
        GetIDFactory.di!!.presentation.livenessCheck()
    }

    companion object {
        val TAG: String = LivenessFragment::class.java.simpleName
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setViews()
        presenter.run {
            setView(this@LivenessFragment)
            onStart()
        }
    }

    /**
     * Runs on every start, so coming back from app settings re-checks the permission and starts
     * the camera if it is now granted.
     */
    override fun onStart() {
        super.onStart()
        checkPermissionBeforeStartCamera()
    }

    /**
     * true shows the panel and routes the settings link to the presenter; false hides it and
     * clears the listener, so the hidden link cannot fire.
     */
    override fun changeCameraPermissionLayoutVisibility(visibility: Boolean) {
        if (visibility) {
            view!!.findViewById<View>(R.id.clCameraPermission).show()
            view!!.findViewById<View>(R.id.tvGoToSettings).setOnClickListener {
                presenter.onClickToGoSettings()
            }
        } else {
            view!!.findViewById<View>(R.id.clCameraPermission).gone()
            view!!.findViewById<View>(R.id.tvGoToSettings).setOnClickListener(null)
        }
    }

    override fun openAppSettings() {
        Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // The "package" scheme with this app's package name opens this app's own details page
            // in system settings.
            data = Uri.fromParts("package", activity!!.packageName, null)
            startActivity(this)
        }
    }

    override fun showLivenessInfoDialog() {
        view!!.findViewById<View>(R.id.frameLivenessInfoDialog).show()
        view!!.findViewById<View>(R.id.ivInfoDialogAccept).setOnClickListener {
            view!!.findViewById<View>(R.id.frameLivenessInfoDialog).gone()
            presenter.onClickStatusInfoDialog()
        }
    }

    /**
     * Both result methods reuse one dialog frame and only swap the icon and texts. Each call
     * replaces the accept listener, so the presenter callback matches the outcome shown last.
     */
    override fun showLivenessCheckStatusOk() {
        view!!.findViewById<View>(R.id.frameLivenessCheckStatusDialog).show()
        view!!.findViewById<ImageView>(R.id.ivStatus).setImageResource(R.drawable.ic_cb_main_circle_active)
        view!!.findViewById<TextView>(R.id.tvTitle).setText(R.string.liveness_done)
        view!!.findViewById<TextView>(R.id.tvDescription).setText(R.string.liveness_thank_you)
        view!!.findViewById<TextView>(R.id.tvStatusDialogAccept).setText(R.string.finish)
        view!!.findViewById<View>(R.id.ivStatusDialogAccept).setOnClickListener {
            view!!.findViewById<View>(R.id.frameLivenessCheckStatusDialog).gone()
            presenter.onClickStatusOkDialog()
        }
    }

    override fun showLivenessCheckStatusError() {
        view!!.findViewById<View>(R.id.frameLivenessCheckStatusDialog).show()
        view!!.findViewById<ImageView>(R.id.ivStatus).setImageResource(R.drawable.ic_error_icon)
        view!!.findViewById<TextView>(R.id.tvTitle).setText(R.string.liveness_error)
        view!!.findViewById<TextView>(R.id.tvDescription).setText(R.string.please_stay_in_frame_error)
        view!!.findViewById<TextView>(R.id.tvStatusDialogAccept).setText(R.string.got_it)
        view!!.findViewById<View>(R.id.ivStatusDialogAccept).setOnClickListener {
            view!!.findViewById<View>(R.id.frameLivenessCheckStatusDialog).gone()
            presenter.onClickStatusErrorDialog()
        }
    }

    /**
     * All three command prompts share one frame and overwrite its icon and text;
     * hideLivenessCommandDialog hides it.
     */
    override fun showLivenessCommandGood() {
        view!!.findViewById<View>(R.id.frameLivenessCommandDialog).show()
        view!!.findViewById<ImageView>(R.id.ivCommand).setImageResource(R.drawable.ic_cb_main_circle_active)
        view!!.findViewById<TextView>(R.id.tvCommand).setText(R.string.good)
    }

    override fun showLivenessCommandSmile() {
        view!!.findViewById<View>(R.id.frameLivenessCommandDialog).show()
        view!!.findViewById<ImageView>(R.id.ivCommand).setImageResource(R.drawable.ic_face_simplified)
        view!!.findViewById<TextView>(R.id.tvCommand).setText(R.string.smile)
    }

    override fun showLivenessCommandCloseEyes() {
        view!!.findViewById<View>(R.id.frameLivenessCommandDialog).show()
        view!!.findViewById<ImageView>(R.id.ivCommand).setImageResource(R.drawable.ic_face_simplified)
        view!!.findViewById<TextView>(R.id.tvCommand).setText(R.string.close_eyes)
    }

    override fun hideLivenessCommandDialog() {
        view!!.findViewById<View>(R.id.frameLivenessCommandDialog).gone()
    }

    /**
     * Called by PermissionRequestFragment through mListener; the camera starts before that helper
     * fragment is removed.
     */
    override fun permissionGranted(permissionName: String) {
        initCamera()
        removePermissionFragment()
    }

    /**
     * The presenter handles the denial, and the helper fragment is removed in both outcomes.
     */
    override fun permissionDenied(messageDenied: String?) {
        presenter.permissionDenied()
        removePermissionFragment()
    }

    private fun setViews() {}

    /**
     * If the permission is missing, the camera start moves to permissionGranted; otherwise the
     * camera starts right away.
     */
    private fun checkPermissionBeforeStartCamera() {
        if (checkIsNeedToShowCameraPermission()) {
            startPermissionFragment(CAMERA)
            return
        } else {
            initCamera()
        }
    }

    /**
     * Hides the permission panel first, in case an earlier denial left it visible.
     */
    private fun initCamera() {
        changeCameraPermissionLayoutVisibility(false)
        view!!.findViewById<CameraView>(R.id.camera).apply {
            // Binding to the view lifecycle lets CameraView open and close the camera along with
            // this fragment's view.
            setLifecycleOwner(viewLifecycleOwner)
            audio = Audio.OFF
            engine = Engine.CAMERA2
            facing = Facing.FRONT
            mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
            mode = Mode.PICTURE
            preview = Preview.GL_SURFACE
            // Orientation is not taken from the device sensor, and a tap on the preview maps to
            // autofocus.
            useDeviceOrientation = false
            hdr = Hdr.ON
        }
        // Recognition starts only after the camera is configured, on both the direct path and the
        // permission-granted path.
        presenter.startRecognize()
    }

    /**
     * Returns true while CAMERA is not yet granted; this.context!! means it may only run while
     * attached.
     */
    private fun checkIsNeedToShowCameraPermission(): Boolean {
        return ActivityCompat.checkSelfPermission(
            this.context!!,
            CAMERA
        ) != PackageManager.PERMISSION_GRANTED
    }

    /**
     * The permission name travels in the arguments bundle, and this fragment is set directly as
     * listener. The helper fragment is added to the fragment_permission container under
     * PermissionRequestFragment.TAG so removePermissionFragment can find it.
     */
    private fun startPermissionFragment(permission: String) {
        val permissionRequestFragment = PermissionRequestFragment()
        permissionRequestFragment.mListener = this
        val bundle = Bundle()
        bundle.putString(PermissionRequestFragment.PERMISSION_NAME, permission)
        permissionRequestFragment.arguments = bundle
        fragmentManager!!.beginTransaction()
            .add(R.id.fragment_permission, permissionRequestFragment, PermissionRequestFragment.TAG)
            .commit()
    }

    /**
     * Returns null when no fragment carries the tag. Otherwise it returns the commit result, or
     * Log.e's result when commit throws IllegalStateException, for example after state has been
     * saved. The exception is logged instead of crashing the screen.
     */
    private fun removePermissionFragment(): Int? {
        val fragment = fragmentManager!!.findFragmentByTag(PermissionRequestFragment.TAG)
        return if (fragment != null) {
            try {
                fragmentManager!!.beginTransaction().remove(fragment).commit()
            } catch (e: IllegalStateException) {
                Log.e(TAG, e.toString())
            }
        } else {
            null
        }
    }
}
