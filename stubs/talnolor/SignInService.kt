package talnolor

/**
 * Stand-in for the account sign-in service, which this build cannot reach. It holds no accounts:
 * every sign-in is refused, as an unreachable service answers, so nobody is ever signed in.
 */
object SignInService {

    fun signIn(user: String, password: String): Boolean = false

    /** Whether somebody is signed in (the menus show "Log out" then, else "Log in"). */
    val isSignedIn: Boolean
        get() = false

    /** Nobody is signed in, so there is no session to end. */
    fun signOut() {
    }
}
