package de.talnolor.planner.request.kids

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import de.talnolor.ui.view.CircularLayout
import talnolor.AvatarLayoutChangeListener

/**
 * Removes the layout change listener from the layout once the lifecycle is destroyed.
 */
internal class AvatarLayoutObserver(
    private val layout: CircularLayout,
    private val listener: AvatarLayoutChangeListener
) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        // Unregisters itself so the destroyed lifecycle holds no reference to this observer.
        owner.lifecycle.removeObserver(this)
        // Stops the layout from calling back into a listener whose owner is gone.
        layout.removeOnLayoutChangeListener(listener)
    }
}
