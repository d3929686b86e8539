// Stand-in for the sign-in service (not rebuilt): no account can sign in, so no user is ever logged in.
package signin

class SignedOutSession {

    fun isLoggedIn(): Boolean = false
}
