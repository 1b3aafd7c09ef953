/*
 * Runs the document photo screen: a back-camera preview with an overlay frame, a capture button
 * and a preview with retake and use-photo actions. On each start it checks the camera permission
 * and either configures the camera or adds a PermissionRequestFragment, whose callbacks later
 * configure the camera or report denial to the presenter. A snapshot goes through cameraListener
 * to convertToBitmap, is cropped to the overlay frame, run through text recognition with MRZ lines
 * optionally parsed, and is then handed to the presenter. The text recognizer is built in
 * onActivityCreated and released in onDestroyView, so it lives only while the view exists.
 */
package com.sdk.getidlib.ui.features.photo_document

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.util.SparseArray
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.text.TextBlock
import com.google.android.gms.vision.text.TextRecognizer
import com.otaliastudios.cameraview.BitmapCallback
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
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
import com.sdk.getidlib.config.DesignColorSchema
import com.sdk.getidlib.config.GetIDFactory
import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.mrz.MrzParser
import com.sdk.getidlib.presentation.features.photo_document.PhotoDocumentContract
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.ui.view.blink.BlinkView

/**
 * Acts as the contract view for its presenter and as the listener for the permission fragment's
 * result.
 */
class PhotoDocumentFragment : BaseFragment<PhotoDocumentContract.Presenter>(), PhotoDocumentContract.View, PermissionRequestFragment.Listener {
	
    override val layoutRes = R.layout.fragment_photo_document
	
    companion object {
        /**
         * Used as the log tag when removing the permission fragment fails.
         */
        val TAG: String = PhotoDocumentFragment::class.java.simpleName
    }
	
    /**
     * Built on first access from the global DI container; the double-bang throws if the factory
     * has not been set up.
     */
    override val presenter: PhotoDocumentContract.Presenter by lazy {
        GetIDFactory.di!!.presentation.photoDocument()
    }
	
    /**
     * One shared instance, so initCamera and onDestroyView can remove exactly the listener they
     * added.
     */
    private val cameraListener: CameraListener = object : CameraListener() {
        override fun onPictureTaken(result: PictureResult) {
            convertToBitmap(result)
        }
    }
    /**
     * Only ever written, in setDesignColorSchema.
     */
    private var designColorSchema: DesignColorSchema? = null
    private lateinit var textRecognizer: TextRecognizer
	
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
		
        textRecognizer = TextRecognizer.Builder(context).build()
		
        // setView comes before onStart so the presenter has a view to call back into once it
        // starts.
        presenter.run {
            setView(this@PhotoDocumentFragment)
            onStart()
        }
    }
	
    override fun onStart() {
        super.onStart()
		
        // The permission is checked on every start, not once, so a change made in system settings
        // while away is picked up on return.
        checkPermissionBeforeStartCamera()
    }
	
    override fun onDestroyView() {
        view!!.findViewById<CameraView>(R.id.camera).removeCameraListener(cameraListener)
        // A new recognizer is built each time the view is.
        textRecognizer.release()
		
        super.onDestroyView()
    }
	
    /**
     * Showing the permission layout also wires its settings link to the presenter; hiding it
     * clears the click listener.
     */
    override fun changeCameraPermissionLayoutVisibility(visibility: Boolean) {
        if (visibility) {
            (view!!.findViewById<ConstraintLayout>(R.id.clCameraPermission))
                .show()
			
            (view!!.findViewById<AppCompatTextView>(R.id.tvGoToSettings))
                .setOnClickListener { presenter.onClickToGoSettings() }
        } else {
            (view!!.findViewById<ConstraintLayout>(R.id.clCameraPermission))
                .gone()
			
            (view!!.findViewById<AppCompatTextView>(R.id.tvGoToSettings))
                .setOnClickListener(null)
        }
    }
	
    override fun changePreviewVisibility(visibility: Boolean) {
        setVisibility(view!!.findViewById<ConstraintLayout>(R.id.clPhotoPreview),
                      visibility,
                      true
        )
    }
	
    /**
     * Opens the system details screen for this app through a package URI built from the host
     * activity's package name.
     */
    override fun openAppSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.fromParts("package", activity!!.packageName, null)
        startActivity(intent)
    }
	
    override fun takePicture() {
        // The result arrives asynchronously through cameraListener.onPictureTaken.
        view!!.findViewById<CameraView>(R.id.camera).takePictureSnapshot()
    }
	
    override fun blink() {
        view!!.findViewById<BlinkView>(R.id.blinkView).blink()
    }
	
    override fun showPreviewPicture(image: Bitmap) {
        view!!.findViewById<AppCompatImageView>(R.id.ivPreview).setImageBitmap(image)
    }
	
    /**
     * The camera is set up first, then the permission fragment is taken off the screen.
     */
    override fun permissionGranted(permissionName: String) {
        initCamera()
        removePermissionFragment()
    }
	
    /**
     * The presenter decides what to show on denial; the permission fragment is removed either way.
     */
    override fun permissionDenied(messageDenied: String?) {
        presenter.permissionDenied()
		
        removePermissionFragment()
    }
	
    private fun checkPermissionBeforeStartCamera() {
        if (checkIsNeedToShowCameraPermission()) {
            startPermissionFragment(Manifest.permission.CAMERA)
        } else {
            initCamera()
        }
    }
	
    private fun initCamera() {
        changeCameraPermissionLayoutVisibility(false)
		
        view!!.findViewById<CameraView>(R.id.camera).run {
            // Ties camera opening and closing to the view's lifecycle rather than the fragment's.
            setLifecycleOwner(viewLifecycleOwner)
			
            // Every start comes here, so a listener added before goes first.
            removeCameraListener(cameraListener)
            addCameraListener(cameraListener)
			
            // Back camera with Camera2, no audio, picture mode, tap to focus, and orientation
            // taken from the UI, not from device sensors.
            audio = Audio.OFF
            engine = Engine.CAMERA2
            facing = Facing.BACK
            mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
            mode = Mode.PICTURE
            preview = Preview.GL_SURFACE
            useDeviceOrientation = false
            hdr = Hdr.ON
        }
		
        setListeners()
    }
	
    /**
     * Wires capture, retake and use-photo to the presenter and returns the presenter.
     */
    private fun setListeners(): PhotoDocumentContract.Presenter {
        return presenter.apply {
            this@PhotoDocumentFragment.view!!.findViewById<AppCompatImageButton>(R.id.btnCapture)
                .setOnClickListener(CaptureClickListener(this))
			
            this@PhotoDocumentFragment.view!!.findViewById<AppCompatTextView>(R.id.tvRetake)
                .setOnClickListener(RetakeClickListener(this))
			
            this@PhotoDocumentFragment.view!!.findViewById<AppCompatTextView>(R.id.tvUsePhoto)
                .setOnClickListener { this.onUsePhotoClicked() }
        }
    }
	
    private fun checkIsNeedToShowCameraPermission(): Boolean {
        // True when the camera permission is not yet granted, meaning the request fragment must be
        // shown.
        return (ActivityCompat.checkSelfPermission(
            context!!,
            Manifest.permission.CAMERA
        ) != PackageManager.PERMISSION_GRANTED)
    }
	
    /**
     * The permission name travels in the arguments under PERMISSION_NAME, and the fragment is
     * added with TAG so removePermissionFragment can find it again.
     */
    private fun startPermissionFragment(permission: String) {
        val fragment = PermissionRequestFragment()
        fragment.mListener = this
        val bundle = Bundle()
        bundle.putString(PermissionRequestFragment.PERMISSION_NAME, permission)
        fragment.arguments = bundle
		
        fragmentManager!!.beginTransaction().add(R.id.fragment_permission, fragment, PermissionRequestFragment.TAG).commit()
    }
	
    private fun convertToBitmap(result: PictureResult) {
        // The logged time spans conversion, cropping, recognition and the presenter call, not just
        // the bitmap decode.
        val startTime = System.currentTimeMillis()
        result.toBitmap(object : BitmapCallback {
            override fun onBitmapReady(sourceBitmap: Bitmap?) {
                // The user may have left the screen while the picture was read.
                if (view == null) return
                if (sourceBitmap == null) {
                    showToast("bitmap == null")
                    return
                }
				
                val bitmap = resizeBitmapByFrame(sourceBitmap)
				
                
                val frame = Frame.Builder().setBitmap(bitmap).build()
                // Detection runs before the operational check; when the recognizer is not
                // operational its result is ignored and the photo still reaches the presenter.
                val textBlockSparseArray:SparseArray<TextBlock>? = textRecognizer.detect(frame)

                if (textRecognizer.isOperational) {
                		// MRZ text is extracted only when the presenter asks for it.
                		if(presenter.isMrzRequired()){
                			getMrz(textBlockSparseArray)
                		}
                } else {
                    Log.e("Download detector",
                          "Detector dependencies are not yet available."
                    )
                }

                presenter.onPictureTaken(bitmap, requireContext())
                val conversionTime = System.currentTimeMillis() - startTime
                Log.d("NV21", "Conversion to Bitmap: ${conversionTime}ms")
            }
        })
    }

	/**
	 * Joins every recognized block that contains a '<' with spaces removed, one block per line,
	 * then parses the joined text and gives the record to the presenter. For example, blocks "AB<
	 * C", "hello" and "12<<3" give "AB<C\n12<<3"; "hello" is skipped.
	 */
	private fun getMrz(textBlockSparseArray: SparseArray<TextBlock>?) {
		var result = String.empty
		if (textBlockSparseArray != null) {
			for (i in 0 until textBlockSparseArray.size()){
				val value = textBlockSparseArray.valueAt(i).value
				if(value.contains("<")){
					if(result.isNotEmpty()) result += "\n"
					result+=textBlockSparseArray.valueAt(i).value.replace(" ", "")
				}
			}
			Log.e("MRZ", result)

			val record = MrzParser.parse(result)

			presenter.saveMrzRecord(record)

		}
	}

    /**
     * Maps the overlay frame from view pixels into bitmap pixels: horizontally by screen width,
     * vertically by camera view height. For example, a 2160x3840 bitmap with a 1080-pixel-wide
     * screen and a 1920-pixel-high camera view gives ratios of 2.0 and 2.0, so a frame at (40,
     * 300) sized 1000x640 crops (80, 600) sized 2000x1280.
     */
    private fun resizeBitmapByFrame(source: Bitmap?): Bitmap? {
        if (source == null) return null
		
        val bitmapRatioW = source.width / resources.displayMetrics.widthPixels.toDouble()
        val bitmapRatioH = source.height / view!!.findViewById<CameraView>(R.id.camera).height.toDouble()
		
        //crop bitmap by created dimensions
        val frame = view!!.findViewById<AppCompatImageView>(R.id.viewOverlayFrame)
        val x = frame.x * bitmapRatioW
        val y = frame.y * bitmapRatioH
        val width = frame.width * bitmapRatioW
        val height = frame.height * bitmapRatioH
        return cropBitmap(source, x, y, width, height)
    }
	
    private fun cropBitmap(
        source: Bitmap,
        x: Double,
        y: Double,
        width: Double,
        height: Double
    ): Bitmap? {
		
        // The doubles are truncated toward zero; Bitmap.createBitmap throws if the rectangle
        // extends past the source bitmap's bounds.
        return Bitmap.createBitmap(source, x.toInt(), y.toInt(), width.toInt(), height.toInt())
    }
	
    /**
     * Removes the permission fragment if it is still attached; a commit refused with
     * IllegalStateException is logged instead of crashing, and null is returned when no such
     * fragment exists.
     */
    private fun removePermissionFragment(): Int? {
        val fragment = fragmentManager!!.findFragmentByTag(PermissionRequestFragment.TAG)
        return if (fragment != null) {
            try {
                fragmentManager!!.beginTransaction().remove(fragment).commit()
            } catch (e: IllegalStateException) {
                Log.e(TAG, e.toString())
            }
        } else null
    }
	
    override fun setDesignColorSchema(design: DesignColorSchema) {
		with (design) {
			// Only a light theme tints the overlay frame; Color.parseColor throws on a primary
			// color string it cannot parse.
			if(isLightTheme) {
				mPrimaryColorHex = this.primaryColorHex
				mPrimaryColorHex?.let {
					val tintColor = Color.parseColor(it)
					val viewOverlayFrame = this@PhotoDocumentFragment.view!!.findViewById<AppCompatImageView>(R.id.viewOverlayFrame)
					viewOverlayFrame.drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_OUT)
				}
			}
		}
        // The schema is kept whether or not a tint was applied.
        designColorSchema = design
    }
	
}

/**
 * Forwards capture taps to the presenter.
 */
private class CaptureClickListener(
    private val presenter: PhotoDocumentContract.Presenter
) : View.OnClickListener {
    override fun onClick(btnCapture: View) {
        presenter.onCaptureClicked()
    }
}

/**
 * Forwards retake taps to the presenter.
 */
private class RetakeClickListener(
    private val presenter: PhotoDocumentContract.Presenter
) : View.OnClickListener {
	
    override fun onClick(v: View) {
        presenter.onRetakeClicked()
    }
}
