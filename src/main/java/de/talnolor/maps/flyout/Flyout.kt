package de.talnolor.maps.flyout

import android.content.Context
import android.util.AttributeSet
import android.view.View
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
            this.provider = provider
            provider.attach(this, owner)
        }
        setContent(if (expanded && provider.isExpandable) State.EXPANDED else State.COLLAPSED)
    }

    private fun setContent(newState: State) {
        val current = provider
        val view: View? = when {
            current == null || newState == State.CLOSED -> null
            newState == State.EXPANDED -> current.expandedView ?: current.createView(this)
            else -> current.collapsedView
        }
        removeAllViews()
        view?.let { (it.parent as? FrameLayout)?.removeView(it); addView(it) }
        state = if (view == null) State.CLOSED else newState
        visibility = if (view == null) GONE else VISIBLE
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
