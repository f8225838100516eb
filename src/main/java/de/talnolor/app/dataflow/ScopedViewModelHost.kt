package de.talnolor.app.dataflow

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import talnolor.BaseFragment
import talnolor.ResultHost

/**
 * Activity-wide holder of view-model stores shared by the screens of one scope (a scope is named
 * by a screen's argument "ScopedViewModels.scopeName" or else by the screen itself).
 */
class ScopedViewModelHost : ViewModel(), ResultHost {
    private val stores = HashMap<String, ViewModelStore>()

    fun getStore(scopeName: String): ViewModelStore = stores.getOrPut(scopeName) { ViewModelStore() }

    /** A screen that leaves its stack takes its own scope with it; screens in a named scope share it. */
    override fun release(screen: BaseFragment) {
        if (screen.arguments?.getString("ScopedViewModels.scopeName") == null) {
            stores.remove(scopeNameOf(screen))?.clear()
        }
    }

    override fun onCleared() {
        stores.values.forEach { it.clear() }
        stores.clear()
    }

    companion object {
        @JvmStatic
        fun scopeNameOf(screen: BaseFragment): String =
            screen.arguments?.getString("ScopedViewModels.scopeName") ?: (screen.javaClass.name + "@" + System.identityHashCode(screen))
    }
}
