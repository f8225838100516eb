package talnolor

import android.os.Bundle

/**
 * The location search for [parameter] (its title as the hint; the pick comes back with
 * [LocationSearchScreen.Parameter.resultId]); [startForResult] gives it the key it answers under.
 */
fun TalnolorViewNavigator.locationSearch(parameter: LocationSearchScreen.Parameter): BaseFragment =
    LocationSearch.createScreen(LocationSearchConfiguration(hint = parameter.title), LocationResultTarget("", parameter.resultId))

/** Shows [screen] (a location search or date choice); its result comes back under [requestKey]. */
fun BaseFragment.startForResult(requestKey: String, screen: BaseFragment) {
    val args = screen.arguments ?: Bundle().also { screen.arguments = it }
    if (screen is DepartureScreen) {
        args.putString(DepartureScreen.ARG_REQUEST_KEY, requestKey)
    } else {
        val target = args.getSerializable(LocationSearch.ARG_RESULT) as? LocationResultTarget
        args.putSerializable(LocationSearch.ARG_RESULT, LocationResultTarget(requestKey, target?.payload))
    }
    FragmentNavigator.of(this).showFragment(screen, 7)
}
