// Stand-in for the sign-in service (not rebuilt): no account can sign in, so no user is ever logged in.
package signin

import android.app.Activity

class SignedOutSession {

    fun isLoggedIn(): Boolean = false

    /**
     * The service's login flow for the activity's result: none can start here.
     */
    fun startLogin(activity: Activity, requestCode: Int): Boolean = false
}
