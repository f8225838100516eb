package talnolor

import android.view.View
import de.talnolor.data.Location

/** What a map flyout shows expanded in place of its station board, made by an [ExpandedContentProvider]. */
abstract class ExpandedContent {
    abstract val view: View?

    /** Told once the content has loaded. */
    var callback: ContentLoadedCallback? = null

    abstract fun getName(): String?

    open fun onExpanded() {}

    open fun onCollapsed() {}
}

/** Makes a flyout's expanded content for a location (null: none for it) and names its title. */
interface ExpandedContentProvider {
    fun createContent(location: Location): ExpandedContent?

    fun getTitle(location: Location): String?
}

/** Expanded content that shows a location's walking reach: the flyout may be dismissed with it open. */
abstract class ReachabilityContent : ExpandedContent()
