package de.talnolor.app.dataflow

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import talnolor.BaseFragment

/**
 * View models shared by the screens of one scope. A screen's scope is named by its argument
 * "ScopedViewModels.scopeName" (a child screen gets the name of the screen that opened it), else it
 * is the screen's own; the stores live in the activity's [ScopedViewModelHost] and go when the
 * screen owning the scope leaves its stack.
 */
object ScopedViewModels {

    @JvmStatic
    fun getScopeName(fragment: Fragment): String =
        if (fragment is BaseFragment) ScopedViewModelHost.scopeNameOf(fragment)
        else fragment.arguments?.getString("ScopedViewModels.scopeName") ?: (fragment.javaClass.name + "@" + System.identityHashCode(fragment))

    @JvmStatic
    fun getViewModelStore(activity: FragmentActivity, fragment: Fragment, scopeName: String?): ViewModelStore =
        ViewModelProvider(activity)[ScopedViewModelHost::class.java].getStore(scopeName ?: getScopeName(fragment))

    @JvmStatic
    fun getProvider(activity: FragmentActivity, fragment: Fragment, scopeName: String?): ViewModelProvider =
        ViewModelProvider(getViewModelStore(activity, fragment, scopeName), activity.defaultViewModelProviderFactory)

    @JvmStatic
    fun get(activity: FragmentActivity, fragment: Fragment, scopeName: String?): ViewModelProvider = getProvider(activity, fragment, scopeName)

    @JvmStatic
    fun of(activity: FragmentActivity, fragment: Fragment, scopeName: String?): ViewModelProvider = getProvider(activity, fragment, scopeName)

    @JvmStatic
    fun forScope(activity: FragmentActivity, fragment: Fragment, scopeName: String?): ViewModelProvider = getProvider(activity, fragment, scopeName)

    @JvmStatic
    fun forScopeInActivity(activity: FragmentActivity, fragment: Fragment, scopeName: String?): ViewModelProvider = getProvider(activity, fragment, scopeName)

    @JvmStatic
    fun of(fragment: Fragment): ViewModelProvider = getProvider(fragment.requireActivity(), fragment, null)

    @JvmStatic
    fun forFragment(fragment: Fragment): ViewModelProvider = of(fragment)

    @JvmStatic
    fun scopeOf(fragment: Fragment): String = getScopeName(fragment)

    @JvmStatic
    fun providerOf(fragment: Fragment): ViewModelProvider = of(fragment)
}
