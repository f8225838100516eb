/*
 * Wraps a Runnable as a MenuAction whose title and icon are resource ids; the setters return this
 * so they can be chained after construction, and run always reports the entry as handled.
 */
package de.talnolor.app.menu.actions

import talnolor.MenuAction

/** A menu entry with a title, an optional icon and a runnable. */
open class SimpleMenuAction @JvmOverloads constructor(
    private val action: Runnable,
    private var titleResId: Int,
    private var iconResId: Int = 0,
    order: Int = 0
) : MenuAction(order) {

    override fun getTitleResId(): Int = titleResId

    override fun getIconResId(): Int = iconResId

    /**
     * Besides storing the id, retitles the menu item already bound to this entry, if there is one.
     */
    fun setTitleResId(titleResId: Int): SimpleMenuAction {
        this.titleResId = titleResId
        menuItem?.setTitle(titleResId)
        return this
    }

    fun setPriority(priority: Int): SimpleMenuAction {
        order = priority
        return this
    }

    override fun setShowAsActionIfRoom(showAsActionIfRoom: Boolean): SimpleMenuAction {
        super.setShowAsActionIfRoom(showAsActionIfRoom)
        return this
    }

    override fun run(): Boolean {
        action.run()
        return true
    }
}
