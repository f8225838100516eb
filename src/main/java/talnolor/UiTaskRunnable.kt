/*
 * Kind 0 refreshes an overview fragment and navigates from it, kind 1 reloads a station table, and
 * any other kind works on a flyout.
 */
package talnolor

import de.talnolor.maps.flyout.Flyout

/**
 * Runs one of several UI actions on [target], chosen by [kind].
 */
class UiTaskRunnable(val kind: Int, val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val fragment = target as OverviewFragment
                fragment.update(true)
                FragmentNavigator.of(fragment).perform()
            }
            1 -> {
                val fragment = target as StationTableFragment
                fragment.reload()
            }
            else -> {
                val flyout = target as Flyout
                // While the flyout state is past CLOSED, this reposts itself as kind 2 after
                // Flyout.DELAY and resets the provider, repeating until the state reaches CLOSED.
                if (flyout.state() > Flyout.State.CLOSED) {
                    flyout.handler.postDelayed(UiTaskRunnable(2, flyout), Flyout.DELAY)
                    flyout.provider?.onReset()
                }
            }
        }
    }
}
