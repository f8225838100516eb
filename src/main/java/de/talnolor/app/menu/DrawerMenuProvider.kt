/*
 * Builds a NavigationView listing every action and keeps it so update can refresh marks and
 * visibility; each item id is the action's index plus one, which the selection listener uses to
 * pick the action.
 */
package de.talnolor.app.menu

import android.os.Parcel
import android.os.Parcelable
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.google.android.material.navigation.NavigationView
import talnolor.StackNavigable

/** The drawer menu: a list of the actions with icon and title. */
class DrawerMenuProvider : NavigationMenuProvider {
    private var view: NavigationView? = null

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel)

    override fun getNavigationMenu(activity: FragmentActivity, parent: ViewGroup?): View {
        val navigationView = NavigationView(activity)
        val actions = getActions()
        actions.forEachIndexed { index, action ->
            val item = navigationView.menu.add(Menu.NONE, index + 1, index, action.titleResId)
            // Checkable so update can mark the current stack's entry.
            item.isCheckable = true
            // Hidden actions stay in the menu, so ids keep matching indices and update can show
            // them later.
            item.isVisible = action.isShown
            if (action.iconResId != 0) item.setIcon(action.iconResId)
        }
        navigationView.setNavigationItemSelectedListener { item ->
            select(activity, actions[item.itemId - 1])
            true
        }
        view = navigationView
        return navigationView
    }

    override fun update(currentStack: StackNavigable?) {
        val navigationView = view ?: return
        getActions().forEachIndexed { index, action ->
            val item = navigationView.menu.findItem(index + 1) ?: return@forEachIndexed
            // Every item is set, so the entry of a previous stack is unchecked.
            item.isChecked = currentStack != null && action.tag == currentStack.tag
            item.isVisible = action.isShown
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DrawerMenuProvider> = object : Parcelable.Creator<DrawerMenuProvider> {
            override fun createFromParcel(source: Parcel): DrawerMenuProvider = DrawerMenuProvider(source)
            override fun newArray(size: Int): Array<DrawerMenuProvider?> = arrayOfNulls(size)
        }
    }
}
