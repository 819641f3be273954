/*
 * Callback the permission fragment invokes once its request result arrives.
 */
package app.ui.permission

interface PermissionGrantedListener {

    fun onPermissionGranted()

}
