package de.talnolor.navigation

import androidx.fragment.app.Fragment
import talnolor.ConnectionNavigation
import talnolor.DefaultConnectionNavigator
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

    /** Gives [callback] the navigator for the screen [owner], which follows its state while started. */
    @JvmStatic
    fun observe(owner: Fragment, callback: (DefaultConnectionNavigator) -> Unit) {
        callback(navigation)
    }
}
