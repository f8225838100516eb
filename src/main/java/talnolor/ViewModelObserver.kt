/*
 * Routes each observed value to an action on the target fragment, chosen by kind. Kind 0 opens
 * journey details for a non-null journey, and kind 1 sets whether the map input may expand. Any
 * other kind records a history item and opens an info screen for its location. Both target and the
 * value must have the types that each kind casts them to.
 */
package talnolor

import androidx.lifecycle.Observer
import de.talnolor.data.Journey
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation

class ViewModelObserver(val target: BaseFragment, val kind: Int) : Observer<Any?> {

    private fun onChanged0(o: Any?) {
        when (kind) {
            0 -> {
                if (o != null) {
                    // fails if the provider has not been set up yet
                    JourneyScreenProvider.instance
                    FragmentNavigator.provideTalnolorViewNavigation(target)
                        .showFragment(JourneyDetailsScreen.newInstance(o as Journey?, null), 7)
                }
            }
            1 -> {
                val ku = target as RequestScreenFragment
                // A null value is passed on as it is, and without an input layout the call is
                // skipped.
                ku.getMapInputLayout()?.setExpandingEnabled(o as Boolean?)
            }
            else -> {
                val zn = target as LocationSearchScreen
                val item = o as HistoryItem
                // The item goes into history before navigation, and its data must be a
                // SmartLocation or the cast below throws.
                HistoryHelper.addItem(item)

                FragmentNavigator.provideTalnolorViewNavigation(zn)
                    .showFragment(
                        ScreenFactory.createScreen(
                            ScreenConfig(type = ScreenType.INFO), (item.data as SmartLocation).location, null
                        ),
                        7
                    )
            }
        }
        return
    }

    override fun onChanged(it: Any?) { onChanged0(it) }
}
