package de.talnolor.maps.flyout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import talnolor.UiTaskRunnable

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
        // an opening flyout refreshes its content every DELAY while it is open
        if (state == State.CLOSED) postDelayed(UiTaskRunnable(2, this), DELAY)
        if (this.provider !== provider) {
            this.provider?.let { disposeProvider(it) }
            this.provider = provider
            provider.attach(this, owner)
        }
        setContent(if (expanded && canExpand(provider)) State.EXPANDED else State.COLLAPSED)
    }

    /** A provider expands when it says so or when it has content to embed (a location's departures). */
    private fun canExpand(provider: FlyoutProvider) = provider.isExpandable || provider.isEmbedded

    /** The handle above the content: a tap expands or collapses the flyout, as a drag would. */
    private val handle = View(context).apply {
        setBackgroundColor(0x33000000)
        setOnClickListener { if (isDraggable) setExpanded(state != State.EXPANDED) }
    }

    /** The provider's fragment on view (embedded in the expanded flyout), if any. */
    private var shownFragment: Fragment? = null

    private fun setContent(newState: State) {
        val current = provider
        val previous = state
        shownFragment?.takeIf { it.isAdded && !it.parentFragmentManager.isDestroyed }
            ?.let { fragment -> fragment.parentFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss() }
        shownFragment = null
        // the header (the provider's expanded view) stays on top; below it the buttons when collapsed,
        // the provider's content (its view, else its fragment) when expanded
        val content = if (current != null && newState == State.EXPANDED) current.createView(this) else null
        val fragment = if (current != null && newState == State.EXPANDED && content == null) current.createFragment() else null
        val fragmentContainer = fragment?.let { FrameLayout(context).apply { id = View.generateViewId() } }
        val views: List<View?> = when {
            current == null || newState == State.CLOSED -> emptyList()
            newState == State.EXPANDED -> listOf(current.expandedView, content ?: fragmentContainer ?: current.collapsedView)
            else -> listOf(current.expandedView, current.collapsedView)
        }
        removeAllViews()
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        views.filterNotNull().forEach { (it.parent as? ViewGroup)?.removeView(it); column.addView(it) }
        val empty = column.childCount == 0
        if (!empty) {
            (handle.parent as? ViewGroup)?.removeView(handle)
            if (current != null && canExpand(current)) {
                column.addView(handle, 0, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (HANDLE_HEIGHT * resources.displayMetrics.density).toInt()))
            }
            addView(column)
        }
        if (fragment != null && fragmentContainer != null) {
            FragmentManager.findFragment<Fragment>(this).childFragmentManager.beginTransaction()
                .replace(fragmentContainer.id, fragment).commitNowAllowingStateLoss()
            shownFragment = fragment
        }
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
        setContent(if (expanded && canExpand(current)) State.EXPANDED else State.COLLAPSED)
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
        private const val HANDLE_HEIGHT = 12
    }
}
