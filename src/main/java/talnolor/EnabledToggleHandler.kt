/*
 * Enables the fragment's refresh action exactly when the passed flag is false.
 */
package talnolor

class EnabledToggleHandler(val target: ConnectionOverviewFragment) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        target.refreshAction?.isEnabled = !enabled
    }
}
