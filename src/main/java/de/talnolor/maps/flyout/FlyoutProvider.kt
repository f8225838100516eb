package de.talnolor.maps.flyout

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.tracking.Webbug
import talnolor.LifecycleOwner
import java.util.Locale

/**
 * Base class for map flyout content.
 *
 * A flyout contains views for the collapsed and the expanded state. Use them to populate a [Flyout] with a given content.
 *
 * Show an embedded fragment in the expanded flyout state by implementing [createFragment].
 * Create the UI for a flyout in [createView] instead, if no fragment should be displayed.
 */
abstract class FlyoutProvider(protected val context: Context) : LifecycleOwner {

    private val initialState = Flyout.ExpandHeightConstraint.DEFAULT

    private val dismissable: Boolean = true

    private val expandable: Boolean = true

    private val draggable: Boolean = true

    private val collapsible: Boolean = true

    private val lifecycleRegistry: LifecycleRegistry by lazy {
        LifecycleRegistry(this)
    }

    var flyout: Flyout? = null
        protected set

    abstract val flyoutType: TalnolorDataTypes.FlyoutType

    abstract val isEmbedded: Boolean

    abstract fun createView(parent: ViewGroup): View?

    abstract fun createFragment(): Fragment?

    abstract val collapsedView: View?

    abstract val expandedView: View?

    open val maxExpandHeightConstraint: Flyout.ExpandHeightConstraint
        get() = initialState

    open val typeName: String
        get() = flyoutType.name.lowercase(Locale.ROOT)

    open val isExpandable: Boolean
        get() = expandable

    open val isDismissable: Boolean
        get() = dismissable

    /**
     * Decides whether a state change is tracked: 1 expanded, 2 collapsed, 3 closed.
     */
    open fun shouldTrack(newState: Int): Boolean = true

    open val isDraggable: Boolean
        get() = draggable

    open val isCollapsible: Boolean
        get() = collapsible

    /**
     * Provides a [Lifecycle] for keeping track of the flyout's state.
     */
    final override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    init {
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    /**
     * Binds this provider to the given [Flyout] and notifies [onAttach].
     */
    @CallSuper
    internal fun attach(flyout: Flyout, owner: LifecycleOwner) {
        this.flyout = flyout
        flyout.setMaxExpandHeightConstraint(maxExpandHeightConstraint)
        flyout.setDraggable(isDraggable)
        onAttach(owner)
    }

    internal fun dispatchExpanded() = onExpanded()

    internal fun dispatchCollapsed() = onCollapsed()

    internal fun dispatchClose(expanded: Boolean) = onClose(expanded, true)

    /**
     * Called to reset the state of this flyout provider.
     */
    @CallSuper
    open fun onReset() = Unit

    /**
     * Called when the content of a flyout provider has been attached to a [Flyout].
     */
    @CallSuper
    protected open fun onAttach(owner: LifecycleOwner) {
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    /**
     * Called when the flyout provider was closed.
     */
    @CallSuper
    protected open fun onClose(expanded: Boolean, fromUser: Boolean) {
        if (shouldTrack(3)) {
            Webbug.trackEvent("mapflyout-closed")
        }
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    /**
     * Called when the flyout content was expanded.
     */
    @CallSuper
    protected open fun onExpanded() {
        if (shouldTrack(1)) {
            Webbug.trackEvent("mapflyout-expanded")
        }
    }

    /**
     * Called when the flyout content was collapsed.
     */
    @CallSuper
    protected open fun onCollapsed() {
        if (shouldTrack(2)) {
            Webbug.trackEvent("mapflyout-collapsed")
        }
    }

    /**
     * Stop listening to information updates without hiding the flyout view.
     *
     * @see dispose
     */
    fun stop() {
        val currentFlyout = flyout ?: return
        if (currentFlyout.currentProvider() == this) {
            currentFlyout.stopProvider(this)
        }
    }

    /**
     * Stop listening to information updates without releasing any references.
     */
    fun pause() {
        val currentFlyout = flyout ?: return
        if (currentFlyout.currentProvider() == this) {
            currentFlyout.pauseProvider(this)
        }
    }

    /**
     * Unregister from the [flyout] that has been registered via [attach].
     */
    fun dispose() {
        pause()
        stop()
        val currentFlyout = flyout ?: return
        if (currentFlyout.currentProvider() == this) {
            currentFlyout.disposeProvider(this)
        }
    }
}
