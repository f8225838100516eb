/*
 * Click listener that picks its action from kind and casts target to the type that kind expects.
 * Kind 0 opens a detail screen, kind 1 starts the fragment's click job in its lifecycle scope, and
 * any other kind calls the search listener with true.
 */
package talnolor

import android.view.View
import de.talnolor.ui.view.OnlineOfflineSearchButton

class ClickAction2(val kind: Int, val target: Any): View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // A target that does not match its kind makes the cast throw ClassCastException.
                target as OverviewScreen
                ScreenNavigation.of(target).show(DetailScreen(), 7)
            }
            1 -> {
                target as ActionFragment
                CoroutineStarter.start(LifecycleScopes.of(target), null, 0, ActionFragment.ClickJob(target, null), 3)
            }
            else -> {
                target as OnlineOfflineSearchButton
                target.searchListener?.onSearch(true)
            }
        }

    }
}
