package de.talnolor.navigation

import androidx.fragment.app.Fragment
import talnolor.ConnectionNavigation
import talnolor.Navigation

/** Hands out the app's journey navigation: one navigation runs at a time. */
object NavigationManagerProvider {
    @JvmStatic
    val navigation: ConnectionNavigation = ConnectionNavigation()

    /** Gives [callback] the navigation for the screen [owner]. */
    @JvmStatic
    fun requestNavigation(owner: Fragment, callback: (Navigation) -> Unit) {
        callback(navigation)
    }
}
