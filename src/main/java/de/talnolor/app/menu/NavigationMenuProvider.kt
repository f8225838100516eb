package de.talnolor.app.menu

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import de.talnolor.app.menu.navigationactions.DefaultNavigationAction
import talnolor.SourceProvider
import talnolor.StackNavigable

/**
 * A navigation menu (drawer or bottom bar): the tags of its actions, in order, and the view that
 * shows them. Choosing an entry runs its action on the activity's navigator.
 */
abstract class NavigationMenuProvider() : Parcelable {
    @JvmField val tags: ArrayList<String> = ArrayList()

    /** Told when an entry has been chosen (the drawer closes on it). */
    @JvmField var selectionListener: ((DefaultNavigationAction) -> Unit)? = null

    constructor(parcel: Parcel) : this() {
        parcel.readStringList(tags)
    }

    /** The actions of this menu that the app has. */
    fun getActions(): List<DefaultNavigationAction> = tags.mapNotNull { NavigationActionProvider.getAction(it) }

    abstract fun getNavigationMenu(activity: FragmentActivity, parent: ViewGroup?): View?

    /** Marks the entry of the stack on view. */
    abstract fun update(currentStack: StackNavigable?)

    fun select(activity: FragmentActivity, action: DefaultNavigationAction) {
        action.execute(activity, (activity as SourceProvider).getDataSource())
        selectionListener?.invoke(action)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(tags)
    }

    override fun describeContents(): Int = 0
}
