package talnolor

import android.content.Context

/** What must hold before the details screen starts a navigation. */
object NavigationPreconditions {
    /** Whether the connection can't be navigated (its times are not navigable). */
    @JvmStatic
    fun isBlocked(connection: Connection2): Boolean = !NavigationBannerUtils.isUsable(connection)

    /**
     * Asks whether the running navigation gives way ([replacing]: to a new connection); [listener]
     * hears the answer.
     */
    @JvmStatic
    fun ensureLocationAccess(context: Context?, replacing: Boolean, listener: NavigationBannerUtils.StopConfirmListener) {
        NavigationBannerUtils.showStopNavigationDialog(context, replacing, listener)
    }
}
