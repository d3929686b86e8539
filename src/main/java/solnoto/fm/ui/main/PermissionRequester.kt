/*
 * Asks for a permission through an activity, then runs the accept or the decline callback.
 */
package solnoto.fm.ui.main

import android.app.Activity

interface PermissionRequester {

    fun requestPermission(
        activity: Activity,
        whatToDoWhenAccept: () -> Unit,
        whatToDoWhenDecline: () -> Unit
    )
}
