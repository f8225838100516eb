package talnolor

import android.view.MenuItem

/** Runs the action of a chosen options-menu entry among the entries an activity has added. */
object MenuActionRunner {
    @JvmStatic
    fun runSelectedAction(items: List<MenuItem>, selected: MenuItem): Boolean {
        if (items.none { it.itemId == selected.itemId }) return false
        val action = MenuAction.forItem(selected) ?: return false
        return action.isEnabled && action.run()
    }
}
