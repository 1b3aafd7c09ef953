package com.sdk.getidlib.app.common

import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.sdk.getidlib.R

/**
 * Invisible fragment that does permission requests
 * Listener must be set in order to receive the result;
 * if listener is null the granted/denied callbacks are not delivered.
 * Pass PERMISSION_NAME in the arguments bundle
 * Example:
 * Instantiate permission request fragment
 * val f = PermissionRequestFragment()
 * Add instance to activity
 * supportFragmentManager.beginTransaction().apply {
 * add(f, PermissionRequestFragment.TAG)
 * commit()
 * }
 * Force execution or wait for its process to finish
 * supportFragmentManager.executePendingTransactions()
 * Keep your instance of permission request fragment in order to set listener
 * f.mListener = this
 * Listener must implement PermissionRequestFragment.Listener
 * Implement methods to solve permission request
 */
class PermissionRequestFragment : Fragment() {
    /**
     * Callbacks are dropped while this is null; every call site checks it before calling.
     */
    var mListener: Listener? = null
    private var permissionName: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
        if (arguments != null && activity != null) {
            // PERMISSION_NAME is the bundle key; its value is the permission to request, e.g.
            // "android.permission.CAMERA".
            permissionName = arguments!!.getString(PERMISSION_NAME)
            // Posted, so that a listener set right after the fragment is added still gets the answer.
            Handler(Looper.getMainLooper()).post { if (isAdded) requestPermission() }
        } else {
            if (mListener != null) {
                mListener!!.permissionDenied("bundle == null || activity == null")
            }
        }
    }

    private fun requestPermission() {
        // The key string itself is rejected as a permission name, so a bundle holding the key as
        // its value reports a denial instead of making a request.
        if (permissionName != null && permissionName != PERMISSION_NAME) {
            requestForPermission(permissionName!!)
        } else {
            if (mListener != null) {
                mListener!!.permissionDenied("permissionName == null || permissionName == PERMISSION_NAME")
            }
        }
    }

    /**
     * Called when user is responded to permission request
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE_ASK_PERMISSIONS || mListener == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
        // Only the first entry is read because requestForPermission always asks for exactly one
        // permission. An empty grantResults falls through to the denied branch.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (mListener != null) {
                mListener!!.permissionGranted(permissions[0])
            }
        } else {
            // While a rationale can still be shown, the request is repeated, so a user who keeps
            // denying is asked again each time. permissionDenied is reached only once the system
            // stops allowing prompts.
            if (canAskAgain()) {
                /*
                Permission denied, but the user can still be asked again, so we ask
                 */
                requestPermission()
            } else {
                showDeniedMessage(grantResults, permissions)
            }
        }
    }

    /**
     * Generate permission denied message depending on permission name
     *
     * @param grantResults granted result data
     * @param permissions  requested permission names
     */
    private fun showDeniedMessage(grantResults: IntArray, permissions: Array<String>) {
        // With no results there is no permission to name, so the listener receives null.
        val messageDenied: String? = if (grantResults.isNotEmpty()) {
            generatePermissionDeniedMessage(permissions[0])
        } else {
            null
        }
        if (mListener != null) mListener!!.permissionDenied(messageDenied)
    }

    /**
     * Whether the activity should show a rationale for the permission,
     * i.e. the permission may be requested again
     */
    private fun canAskAgain(): Boolean {
        // Needs the fragment attached and permissionName set; both are forced with !! here.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity!!, permissionName!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // No view: the fragment carries no UI and is found by its tag.
        return null
    }

    /**
     * Clear getTargetFragment on fragment state changing
     */
    override fun onSaveInstanceState(outState: Bundle) {
        setTargetFragment(null, -1)
    }

    /**
     * Request permission method
     *
     * @param permissionName name of requested permission
     */
    private fun requestForPermission(permissionName: String) {
        // Check if app has required permission
        if (ActivityCompat.checkSelfPermission(activity!!, permissionName) == PackageManager.PERMISSION_GRANTED) {
            // Already granted: the listener is told at once, with no system dialog and no
            // onRequestPermissionsResult call.
            if (mListener != null) mListener!!.permissionGranted(permissionName)
        } else {
            // The answer arrives in onRequestPermissionsResult under this request code.
            requestPermissions(arrayOf(permissionName), REQUEST_CODE_ASK_PERMISSIONS)
        }
    }

    /**
     * Generate message depending on permission name
     *
     * @param permissionName name of requested permission
     * @return localized message
     */
    private fun generatePermissionDeniedMessage(permissionName: String): String {
        val appName = getString(R.string.app_name)
        // "android.permission.CAMERA" becomes "CAMERA" in the message; names with another prefix
        // are kept whole.
        val permName = permissionName.removePrefix("android.permission.")
        return getString(R.string.permission, appName, permName)
    }

    /**
     * Interface class for listening permission request result
     * implementation class must override this methods based on it need
     */
    interface Listener {
        /**
         * On permission granted callback
         *
         * @param permissionName name of requested permission
         */
        fun permissionGranted(permissionName: String)

        /**
         * On permission denied callback
         * Called when the permission can't be asked again, with a message
         * informing user about need of permission granting
         * If [.canAskAgain] returns true, this isn't called
         * and another permission request would be executed
         */
        fun permissionDenied(messageDenied: String?)
    }

    companion object {

        val TAG: String = PermissionRequestFragment::class.java.simpleName
        const val PERMISSION_NAME = "PERMISSION NAME"
        /**
         * Matched against requestCode in onRequestPermissionsResult.
         */
        const val REQUEST_CODE_ASK_PERMISSIONS = 101
    }
}
