package de.talnolor.app.dataflow

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** The scopes of [ScopedViewModels] under the names the map code uses. */
object DataflowScopes {

    @JvmStatic
    fun getScope(fragment: Fragment): String = ScopedViewModels.getScopeName(fragment)

    /** The owner of the view models of [scope], kept in the activity's [ScopedViewModelHost]. */
    @JvmStatic
    fun getViewModelStoreOwner(activity: ComponentActivity, lifecycleOwner: LifecycleOwner, scope: String): ViewModelStoreOwner {
        val store = ViewModelProvider(activity)[ScopedViewModelHost::class.java].getStore(scope)
        return object : ViewModelStoreOwner {
            override val viewModelStore: ViewModelStore = store
        }
    }
}
