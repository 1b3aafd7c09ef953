/*
 * Shows the front camera for a selfie and passes every capture and button press to the selfie
 * presenter. The presenter calls back through the View methods to take a picture or video, flash
 * the screen, and show or hide the preview and permission layouts. On each start the camera
 * permission is checked. If it is missing, a PermissionRequestFragment is added, and its answer
 * arrives in permissionGranted or permissionDenied; these set up the camera or pass the denial to
 * the presenter, then remove the request fragment. The presenter is bound to this view in
 * onActivityCreated, and the View methods that use view!! expect the view to exist when they are
 * called.
 */
package com.sdk.getidlib.ui.features.selfie

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import com.otaliastudios.cameraview.BitmapCallback
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.VideoResult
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
import com.sdk.getidlib.app.utils.setVisibility
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.config.GetIDFactory
import com.sdk.getidlib.presentation.features.selfie.SelfieContract
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.ui.view.blink.BlinkView
import java.io.File

class SelfieFragment : BaseFragment<SelfieContract.Presenter>(), SelfieContract.View, PermissionRequestFragment.Listener {

    override val layoutRes = R.layout.fragment_selfie

    companion object {
        /**
         * Class simple name, used as the log tag when removing the permission fragment fails.
         */
        val TAG: String = SelfieFragment::class.java.simpleName
    }

    /**
     * Built on first use from the global dependency container; di must be set before the presenter
     * is first touched, or the !! throws.
     */
    override val presenter: SelfieContract.Presenter by lazy {
        GetIDFactory.di!!.presentation.selfie()
    }

    /**
     * One listener object lives as long as the fragment, so initCamera and onDestroyView remove
     * the same instance that was added.
     */
    private val cameraListener: CameraListener = object : CameraListener() {
        override fun onPictureTaken(result: PictureResult) {
            // The picture snapshot is decoded to a Bitmap asynchronously, and the callback may
            // receive null, which is passed on to the presenter unchanged.
            result.toBitmap(object : BitmapCallback {
                override fun onBitmapReady(bitmap: Bitmap?) {
                    // The user may have left the screen while the picture was read.
                    if (view == null) return
                    presenter.onPictureTaken(bitmap, requireContext())
                }
            })
        }

        // The result's file is the one given to takeVideoSnapshot in takeVideo.
        override fun onVideoTaken(result: VideoResult) {
            presenter.onVideoTaken(result.file)
        }
    }

    /**
     * The view is bound before the presenter's onStart, so the presenter's first calls can already
     * reach the View methods.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter.run {
            setView(this@SelfieFragment)
            onStart()
        }
    }

    override fun onStart() {
        super.onStart()
        // Checked on every start, since the permission can be revoked while the fragment is stopped.
        checkPermissionBeforeStartCamera()
    }

    override fun onDestroyView() {
        // Detached before the view goes away, so a later camera result finds no listener on this
        // fragment.
        view!!.findViewById<CameraView>(R.id.camera).removeCameraListener(cameraListener)
        super.onDestroyView()
    }

    /**
     * True shows the permission layout and wires its settings link to the presenter; false hides
     * it and clears the click listener, so the hidden link does nothing.
     */
    override fun changeCameraPermissionLayoutVisibility(visibility: Boolean) {
        if (visibility) {
            view!!.findViewById<ConstraintLayout>(R.id.clCameraPermission).show()
            view!!.findViewById<AppCompatTextView>(R.id.tvGoToSettings)
                .setOnClickListener { presenter.onClickToGoSettings() }
        } else {
            view!!.findViewById<ConstraintLayout>(R.id.clCameraPermission).gone()
            view!!.findViewById<AppCompatTextView>(R.id.tvGoToSettings).setOnClickListener(null)
        }
    }

    override fun changePreviewVisibility(visibility: Boolean) {
        setVisibility(view!!.findViewById<ConstraintLayout>(R.id.clPhotoPreview), visibility, true)
    }

    override fun openAppSettings() {
        // Targets the system details page for this app, named by a package: URI built from the
        // host activity's package name.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", activity!!.packageName, null)
        startActivity(intent)
    }

    override fun takePicture() {
        view!!.findViewById<CameraView>(R.id.camera).takePictureSnapshot()
    }

    /**
     * The duration is given in seconds and converted to milliseconds, so 2 becomes 2000; every
     * recording targets the same selfie_video.mp4 in the app's files directory.
     */
    override fun takeVideo(durationSeconds: Int) {
        view!!.findViewById<CameraView>(R.id.camera)
            .takeVideoSnapshot(File(requireContext().filesDir, "selfie_video.mp4"), durationSeconds * 1000)
    }

    override fun blink() {
        view!!.findViewById<BlinkView>(R.id.blinkView).blink()
    }

    override fun showPreviewPicture(image: Bitmap) {
        view!!.findViewById<AppCompatImageView>(R.id.ivPreview).setImageBitmap(image)
    }

    /**
     * Called by the request fragment once the user answers; the camera is set up before the
     * request fragment is removed.
     */
    override fun permissionGranted(permissionName: String) {
        initCamera()
        removePermissionFragment()
    }

    /**
     * The presenter decides what follows a denial; the request fragment is removed in either case.
     */
    override fun permissionDenied(messageDenied: String?) {
        presenter.permissionDenied()
        removePermissionFragment()
    }

    private fun checkPermissionBeforeStartCamera() {
        // context!! expects the fragment to be attached, which holds while onStart runs.
        if (ActivityCompat.checkSelfPermission(context!!, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            startPermissionFragment(Manifest.permission.CAMERA)
        } else {
            initCamera()
        }
    }

    /**
     * Runs on every start while the permission is held, and once more after a grant. Binding the
     * camera to viewLifecycleOwner makes it open and close with the fragment's view.
     */
    private fun initCamera() {
        changeCameraPermissionLayoutVisibility(false)
        view!!.findViewById<CameraView>(R.id.camera).run {
            setLifecycleOwner(viewLifecycleOwner)
            // Every start comes here, so a listener added before goes first.
            removeCameraListener(cameraListener)
            addCameraListener(cameraListener)
            audio = Audio.OFF
            engine = Engine.CAMERA2
            facing = Facing.FRONT
            mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
            // Picture and video snapshots are both taken in either mode.
            mode = Mode.PICTURE
            // CameraView takes picture and video snapshots from a GL_SURFACE preview.
            preview = Preview.GL_SURFACE
            useDeviceOrientation = false
            hdr = Hdr.ON
        }
        // Click listeners are set again on each run; setting one replaces the earlier one, so
        // repeats do not pile up.
        view!!.findViewById<AppCompatImageButton>(R.id.btnCapture).setOnClickListener { presenter.onCaptureClicked() }
        view!!.findViewById<AppCompatTextView>(R.id.tvRetake).setOnClickListener { presenter.onRetakeClicked() }
        view!!.findViewById<AppCompatTextView>(R.id.tvUsePhoto).setOnClickListener { presenter.onUsePhotoClicked() }
    }

    /**
     * The listener is set before the commit so the answer has somewhere to go. The fragment goes
     * into the fragment_permission container under the same TAG that removePermissionFragment
     * looks up.
     */
    private fun startPermissionFragment(permission: String) {
        val fragment = PermissionRequestFragment()
        fragment.mListener = this
        fragment.arguments = Bundle().apply { putString(PermissionRequestFragment.PERMISSION_NAME, permission) }
        fragmentManager!!.beginTransaction().add(R.id.fragment_permission, fragment, PermissionRequestFragment.TAG).commit()
    }

    private fun removePermissionFragment() {
        // Returns without doing anything when no request fragment is found under the tag.
        val fragment = fragmentManager!!.findFragmentByTag(PermissionRequestFragment.TAG) ?: return
        try {
            fragmentManager!!.beginTransaction().remove(fragment).commit()
        } catch (e: IllegalStateException) {
            // A commit after the state is saved throws; it is logged instead of crashing.
            Log.e(TAG, e.toString())
        }
    }
}
