package talnolor

import android.view.View
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration

/** A tap on a group's toggle selects the group. */
class GroupToggleClickListener(private val adapter: ConnectionGroupToggles.BaseGroupAdapter, private val group: ConnectionGroupConfiguration) :
    View.OnClickListener {
    override fun onClick(v: View) {
        (adapter.listener as? ConnectionGroupsPresenter)?.selectGroup(group)
    }
}

/** Tells whether the list of the toggles that find no place in the row shows. */
class ExpandStateCallback(val callback: (Boolean) -> Unit) : ConnectionGroupToggles.ExpandStateListener {
    fun onExpandStateChanged(expanded: Boolean) = callback(expanded)
}
