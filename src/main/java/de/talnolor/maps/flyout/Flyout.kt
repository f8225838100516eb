package de.talnolor.maps.flyout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner

/**
 * The panel over the map that shows the content of one [FlyoutProvider]: its collapsed view, or its
 * expanded view (or the view it creates) when expanded.
 */
class Flyout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    enum class State { CLOSED, COLLAPSED, EXPANDED }

    /** How high the expanded flyout may grow. */
    enum class ExpandHeightConstraint { DEFAULT, FULL }

    var provider: FlyoutProvider? = null
        private set
    private var state = State.CLOSED
    var maxExpandHeightConstraint = ExpandHeightConstraint.DEFAULT
        private set
    var isDraggable = true
        private set

    fun state(): State = state

    fun currentProvider(): FlyoutProvider? = provider

    fun setMaxExpandHeightConstraint(constraint: ExpandHeightConstraint) {
        maxExpandHeightConstraint = constraint
    }

    fun setDraggable(draggable: Boolean) {
        isDraggable = draggable
    }

    /** Shows [provider]'s content, collapsed or expanded. */
    fun show(provider: FlyoutProvider, owner: LifecycleOwner, expanded: Boolean) {
        if (this.provider !== provider) {
            this.provider?.let { disposeProvider(it) }
            this.provider = provider
            provider.attach(this, owner)
        }
        setContent(if (expanded && provider.isExpandable) State.EXPANDED else State.COLLAPSED)
    }

    private fun setContent(newState: State) {
        val current = provider
        val previous = state
        // the header (the provider's expanded view) stays on top; below it the buttons when collapsed,
        // the provider's content when expanded
        val views: List<View?> = when {
            current == null || newState == State.CLOSED -> emptyList()
            newState == State.EXPANDED -> listOf(current.expandedView, current.createView(this) ?: current.collapsedView)
            else -> listOf(current.expandedView, current.collapsedView)
        }
        removeAllViews()
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        views.filterNotNull().forEach { (it.parent as? ViewGroup)?.removeView(it); column.addView(it) }
        val empty = column.childCount == 0
        if (!empty) addView(column)
        state = if (empty) State.CLOSED else newState
        visibility = if (empty) GONE else VISIBLE
        if (current != null && state != previous) {
            when (state) {
                State.EXPANDED -> current.dispatchExpanded()
                State.COLLAPSED -> current.dispatchCollapsed()
                State.CLOSED -> current.dispatchClose(previous == State.EXPANDED)
            }
        }
    }

    /** Expands (or collapses) the open flyout, as a drag of its handle would. */
    fun setExpanded(expanded: Boolean) {
        val current = provider ?: return
        if (!expanded && !current.isCollapsible) return
        setContent(if (expanded && current.isExpandable) State.EXPANDED else State.COLLAPSED)
    }

    /** Keeps [provider]'s content on screen as it is: no more dragging between states. */
    fun stopProvider(provider: FlyoutProvider) {
        if (this.provider === provider) isDraggable = false
    }

    /** Shows [provider] collapsed while it is paused. */
    fun pauseProvider(provider: FlyoutProvider) {
        if (this.provider === provider && state == State.EXPANDED) setContent(State.COLLAPSED)
    }

    /** Closes the flyout and lets go of [provider]. */
    fun disposeProvider(provider: FlyoutProvider) {
        if (this.provider === provider) {
            setContent(State.CLOSED)
            this.provider = null
        }
    }

    companion object {
        /** Delay in ms before the content of an open flyout is refreshed. */
        const val DELAY = 300L
    }
}
