package talnolor

/**
 * Stand-in for the account sign-in service, which this build cannot reach. It holds one account,
 * user `traveller` with password `talnolor`: that sign-in is accepted and starts a session while the
 * app runs; any other, an empty one too, is refused.
 */
object SignInService {
    private val accounts = mapOf("traveller" to "talnolor")

    fun signIn(user: String, password: String): Boolean {
        isSignedIn = accounts[user] == password
        return isSignedIn
    }

    /** Whether somebody is signed in (the menus show "Log out" then, else "Log in"). */
    var isSignedIn: Boolean = false
        private set

    /** Ends the session. */
    fun signOut() {
        isSignedIn = false
    }
}
