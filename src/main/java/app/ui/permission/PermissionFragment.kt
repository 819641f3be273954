/*
 * Retained headless fragment that receives permission request results and, for request code 111,
 * calls the listener, which must be assigned before the request is made.
 */
package app.ui.permission

import android.app.Fragment
import android.os.Bundle

class PermissionFragment : Fragment() {

    var listener: PermissionGrantedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the same instance, and therefore its listener, across configuration changes.
        retainInstance = true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // request code used when asking for the permissions
        if (requestCode == 111) {
            val currentListener = listener
                ?: throw NullPointerException("You should set listener before requesting permissions")
            currentListener.onPermissionGranted()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
