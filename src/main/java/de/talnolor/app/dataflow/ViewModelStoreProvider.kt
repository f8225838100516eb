package de.talnolor.app.dataflow

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStore

/** The view-model store of a scope, named by [key] (see [ScopedViewModels]). */
object ViewModelStoreProvider {
    @JvmStatic
    fun getStore(activity: FragmentActivity, fragment: Fragment, key: String): ViewModelStore =
        ScopedViewModels.getViewModelStore(activity, fragment, key)
}
