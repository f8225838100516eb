package talnolor

import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

/**
 * The navigator seen from a screen: the [TalnolorViewNavigator] of the activity the fragment is in
 * (the activity hands it out as a [SourceProvider]).
 */
interface FragmentNavigator : ActivityHost {
    companion object {
        @JvmStatic
        fun of(fragment: Fragment): TalnolorViewNavigator =
            (fragment.requireActivity() as SourceProvider).getDataSource().also { it.caller = WeakReference(fragment) }

        @JvmStatic
        fun get(fragment: Fragment): TalnolorViewNavigator = of(fragment)

        @JvmStatic
        fun from(fragment: Fragment): TalnolorViewNavigator = of(fragment)

        @JvmStatic
        fun forFragment(fragment: Fragment): TalnolorViewNavigator = of(fragment)

        @JvmStatic
        fun getNavigator(fragment: Fragment): TalnolorViewNavigator = of(fragment)

        @JvmStatic
        fun provideTalnolorViewNavigation(fragment: Fragment): TalnolorViewNavigator = of(fragment)
    }
}

fun Fragment.provideTalnolorViewNavigation(): TalnolorViewNavigator = FragmentNavigator.of(this)

// names callers use for the one navigator
typealias ScreenNavigator = TalnolorViewNavigator
typealias ScreenNavigation = TalnolorViewNavigator
typealias ScreenNavigators = TalnolorViewNavigator
typealias NavigatorProvider = TalnolorViewNavigator
typealias ViewNavigations = TalnolorViewNavigator
typealias NavigationHost = TalnolorViewNavigator
typealias TalnolorViewNavigation = TalnolorViewNavigator
