package talnolor

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry

/**
 * Sets the flag of the [SavedStateRegistry] when [Lifecycle.Event.ON_START] is fired
 * and clears it again on [Lifecycle.Event.ON_STOP].
 */
internal class SavedStateLifecycleObserver(
    private val registry: SavedStateRegistry,
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event === Lifecycle.Event.ON_START) {
            registry.isRestored = true
        } else if (event === Lifecycle.Event.ON_STOP) {
            registry.isRestored = false
        }
    }
}
