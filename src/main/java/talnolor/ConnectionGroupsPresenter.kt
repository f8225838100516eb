package talnolor

import android.content.Context
import android.view.ViewGroup
import android.widget.Button
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration

/**
 * The overview's connection groups: a grid of toggles (one a group) and the list of the selected
 * group's sub-groups, which shows while a toggle is chosen.
 */
class ConnectionGroupsPresenter(
    private val context: Context,
    private val viewModel: ConnectionOverviewViewModel,
    lifecycleOwner: LifecycleOwner
) {
    private val groups = ArrayList<ConnectionGroupConfiguration>()
    private var selected: ConnectionGroupConfiguration? = null

    val columnCount: Int
        get() = groups.size.coerceIn(1, 4)

    val toggleAdapter = ToggleAdapter()
    val listAdapter = ListAdapter()

    init {
        viewModel.selectedGroups.observe(lifecycleOwner) { notifyDataChange(false) }
    }

    fun addGroup(group: ConnectionGroupConfiguration) {
        groups.add(group)
        toggleAdapter.notifyDataSetChanged()
    }

    /** Shows the groups anew; [closeList] closes the sub-group list. */
    fun notifyDataChange(closeList: Boolean) {
        if (closeList) {
            selected = null
            toggleAdapter.onSelectionChangedListener?.invoke(false)
        }
        toggleAdapter.notifyDataSetChanged()
        listAdapter.notifyDataSetChanged()
    }

    private fun button(parent: ViewGroup) = object : RecyclerView.ViewHolder(Button(parent.context)) {}

    inner class ToggleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var onSelectionChangedListener: ((Boolean) -> Unit)? = null

        override fun getItemCount() = groups.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = button(parent)
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val group = groups[position]
            (holder.itemView as Button).apply {
                text = group.title ?: group.id
                isSelected = viewModel.selectedGroups.value?.contains(group) == true
                setOnClickListener {
                    viewModel.selectGroup(group)
                    selected = if (group.children.isEmpty() || selected == group) null else group
                    onSelectionChangedListener?.invoke(selected != null)
                    listAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    inner class ListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = selected?.children?.size ?: 0
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = button(parent)
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val child = selected!!.children[position]
            (holder.itemView as Button).apply {
                text = child.title ?: child.id
                setOnClickListener {
                    viewModel.selectGroup(child)
                    notifyDataChange(true)
                }
            }
        }
    }
}
