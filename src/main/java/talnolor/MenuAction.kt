package talnolor

import android.view.Menu
import android.view.MenuItem
import android.view.View

/**
 * An entry of a screen's or the activity's options menu. Changes made after the entry is in a menu
 * go straight to its menu item.
 */
abstract class MenuAction(@JvmField var order: Int) {
    @JvmField val itemId: Int = View.generateViewId()
    @JvmField var menuItem: MenuItem? = null
    @JvmField var showAsActionIfRoom: Boolean = true
    private var visible = true

    var isEnabled: Boolean = true
        set(value) {
            field = value
            menuItem?.isEnabled = value
        }

    fun setVisible(visible: Boolean): MenuAction {
        this.visible = visible
        menuItem?.isVisible = visible
        return this
    }

    open fun setShowAsActionIfRoom(showAsActionIfRoom: Boolean): MenuAction {
        this.showAsActionIfRoom = showAsActionIfRoom
        menuItem?.setShowAsAction(if (showAsActionIfRoom) MenuItem.SHOW_AS_ACTION_IF_ROOM else MenuItem.SHOW_AS_ACTION_NEVER)
        return this
    }

    abstract fun getTitleResId(): Int

    abstract fun getIconResId(): Int

    /** Runs the action; true when it was handled. */
    abstract fun run(): Boolean

    fun addToMenu(menu: Menu): MenuItem {
        val item = menu.add(Menu.NONE, itemId, order, getTitleResId())
        if (getIconResId() != 0) {
            item.setIcon(getIconResId())
        }
        item.setShowAsAction(if (showAsActionIfRoom) MenuItem.SHOW_AS_ACTION_IF_ROOM else MenuItem.SHOW_AS_ACTION_NEVER)
        item.isVisible = visible
        item.isEnabled = isEnabled
        menuItem = item
        synchronized(actions) { actions[item] = this }
        return item
    }

    companion object {
        private val actions = java.util.WeakHashMap<MenuItem, MenuAction>()

        /** The action whose entry [item] is. */
        @JvmStatic
        fun forItem(item: MenuItem): MenuAction? = synchronized(actions) { actions[item] }
    }
}
