/*
 * Requests coarse location permission and hands the outcome to caller-supplied callbacks.
 * requestPermission stores both callbacks first, then calls accept at once if permission is
 * already held, or else starts the system request. The host activity must forward its result to
 * onRequestPermissionsResult, which calls the stored callbacks.
 */
package solnoto.fm.ui.main

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class LocationPermissionRequester(applicationContext: Context) : PermissionRequester {

    private val appContext: Context = applicationContext
    /**
     * Both actions start as no-ops, so a result that arrives before any requestPermission call
     * does nothing.
     */
    private var onAcceptAction: () -> Unit = ::noOpAccept
    private var onDeclineAction: () -> Unit = ::noOpDecline

    private fun hasLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) == 0
    }

    private fun noOpAccept() {}

    private fun noOpDecline() {}

    override fun requestPermission(activity: Activity, whatToDoWhenAccept: () -> Unit, whatToDoWhenDecline: () -> Unit) {
        onAcceptAction = whatToDoWhenAccept
        onDeclineAction = whatToDoWhenDecline
        if (hasLocationPermission()) {
            onAcceptAction()
        } else {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), REQUEST_CODE_PERMISSION)
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        // Results with any other request code are ignored.
        when (requestCode) {
            REQUEST_CODE_PERMISSION -> {
                // An empty result array counts as a decline.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onAcceptAction()
                } else {
                    onDeclineAction()
                }
            }
        }
    }

    companion object {
        const val REQUEST_CODE_PERMISSION = 7
    }
}
