package talnolor

import android.os.Bundle
import androidx.lifecycle.savedStateHandlesVM
import androidx.savedstate.SavedStateRegistry

/**
 * Saves the states of all saved state handles held by the view model of the given
 * [ViewModelStoreOwner], on top of the state that was restored before.
 */
class SavedStateBundleProvider(val savedStateRegistry: SavedStateRegistry, viewModelStoreOwner: ViewModelStoreOwner) :
    SavedStateRegistry.SavedStateProvider {
    var savedBundle: Bundle? = null
    var restored = false
    /**
     * Lazy, so the view model is looked up on the first save and not during construction.
     */
    val providerHolder: Lazy<SavedStateViewModelProvider>

    init {
        providerHolder = lazy {
            viewModelStoreOwner.savedStateHandlesVM
        }
    }

    override fun saveState(): Bundle {
        val bundle = Bundle()
        val savedBundle = this.savedBundle
        // Entries restored earlier are kept, and a handle saved under the same key replaces its
        // entry.
        if (savedBundle != null) {
            bundle.putAll(savedBundle)
        }
        for ((key, value) in providerHolder.value.handles.entries
        ) {
            val savedState = value.savedStateProvider().saveState()
            // A handle returning Bundle.EMPTY is skipped, so any restored entry under its key
            // stays as it was.
            if (savedState != Bundle.EMPTY) bundle.putBundle(key, savedState)
        }
        restored = false
        return bundle
    }
}
