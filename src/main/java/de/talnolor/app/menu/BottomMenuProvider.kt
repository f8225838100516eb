/*
 * Builds a BottomNavigationView from the menu's actions and keeps it so update can later check the
 * item of the stack on view; each item id is the action's index plus one, which the selection
 * listener and update use to find the action again.
 */
package de.talnolor.app.menu

import android.os.Parcel
import android.os.Parcelable
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import talnolor.StackNavigable

/** The bottom menu: a bar of up to five actions; an action with a badge shows a dot. */
class BottomMenuProvider : NavigationMenuProvider {
    private var view: BottomNavigationView? = null

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel)

    override fun getNavigationMenu(activity: FragmentActivity, parent: ViewGroup?): View {
        val bar = BottomNavigationView(activity)
        bar.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Actions past the bar's item limit are dropped, and update applies the same limit so
        // indices stay aligned with item ids.
        val actions = getActions().take(bar.maxItemCount)
        actions.forEachIndexed { index, action ->
            val item = bar.menu.add(Menu.NONE, index + 1, index, action.titleResId)
            if (action.iconResId != 0) item.setIcon(action.iconResId)
            // Shows a badge without a number.
            if (action.hasBadge) bar.getOrCreateBadge(index + 1)
        }
        bar.setOnItemSelectedListener { item ->
            select(activity, actions[item.itemId - 1])
            true
        }
        view = bar
        return bar
    }

    /**
     * Only the matching item is checked and none is unchecked here, so with no match the previous
     * mark stays; nothing happens before the bar is built.
     */
    override fun update(currentStack: StackNavigable?) {
        val bar = view ?: return
        getActions().take(bar.maxItemCount).forEachIndexed { index, action ->
            if (currentStack != null && action.tag == currentStack.tag) {
                bar.menu.findItem(index + 1)?.isChecked = true
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BottomMenuProvider> = object : Parcelable.Creator<BottomMenuProvider> {
            override fun createFromParcel(source: Parcel): BottomMenuProvider = BottomMenuProvider(source)
            override fun newArray(size: Int): Array<BottomMenuProvider?> = arrayOfNulls(size)
        }
    }
}
