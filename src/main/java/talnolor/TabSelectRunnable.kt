package talnolor

import de.talnolor.ui.view.TabbedViewPagerHelper

/** Posted selection of a tab (kind 2: the tab [tag] of a tabbed screen). */
class TabSelectRunnable(private val kind: Int, private val helper: TabbedViewPagerHelper, private val tag: String) : Runnable {
    override fun run() {
        when (kind) {
            2 -> helper.selectTab(tag)
        }
    }
}
