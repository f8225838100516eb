package talnolor

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration

/**
 * The overview's connection groups as [ConnectionGroupToggles] shows them: a row of toggles (one a group)
 * and the list of the toggles that find no place in the row, which the row's expand button opens.
 */
class ConnectionGroupsPresenter(
    private val context: Context,
    private val viewModel: ConnectionOverviewViewModel,
    private val lifecycleOwner: LifecycleOwner
) : ConnectionGroupToggles.SelectionListener {
    private val repository = ConnectionGroupRepository(viewModel)

    /** Made once the groups are added. */
    private val toggles by lazy {
        ConnectionGroupToggles(context, repository, lifecycleOwner).also { toggles ->
            toggles.getToggleAdapter().listener = this
            toggles.getListAdapter()?.listener = this
            repository.groups.forEach { toggles.getToggleAdapter().observeGroup(it.id); toggles.getListAdapter()?.observeGroup(it.id) }
            (viewModel.selectedGroups.value?.firstOrNull() ?: repository.groups.firstOrNull())?.let { toggles.setSelectedGroup(it.id) }
        }
    }

    val columnCount: Int
        get() = toggles.maxColumns

    val toggleAdapter: ConnectionGroupToggles.ToggleGroupAdapter
        get() = toggles.getToggleAdapter()

    val listAdapter: ConnectionGroupToggles.GroupListAdapter?
        get() = toggles.getListAdapter()

    fun addGroup(group: ConnectionGroupConfiguration) {
        repository.groups.add(group)
    }

    /** Shows [group]'s connections. */
    fun selectGroup(group: ConnectionGroupConfiguration) {
        toggles.setSelectedGroup(group.id)
        viewModel.selectGroup(group)
    }

    /** Shows the groups anew; [closeList] closes the list of the further toggles. */
    fun notifyDataChange(closeList: Boolean) {
        if (closeList && toggleAdapter.expanded) ToggleClickListener(0, toggleAdapter).onClick(null)
        toggleAdapter.notifyDataSetChanged()
        listAdapter?.notifyDataSetChanged()
    }
}

/** Told whether the list of the further toggles opens (true) or closes. */
var ConnectionGroupToggles.ToggleGroupAdapter.onSelectionChangedListener: ((Boolean) -> Unit)?
    get() = (expandListener as? ExpandStateCallback)?.callback
    set(value) {
        expandListener = value?.let { ExpandStateCallback(it) }
    }
