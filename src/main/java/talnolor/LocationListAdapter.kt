/*
 * Shows LocationViewModel items as LocationView cells in a RecyclerView and diffs each submitted
 * list with ITEM_CALLBACK. Each bind sets the current positioning point on the item before handing
 * it to the cell. Every list change is announced for accessibility. Clicks go through
 * LocationClickListener with the onClick passed at construction.
 */
package talnolor

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.map.R
import de.talnolor.data.Location
import de.talnolor.data.history.asSmart
import de.talnolor.positioning.GeoPositioning
import de.talnolor.ui.view.LocationView
import de.talnolor.utils.AccessibilityUtils

class LocationListAdapter(val context: Context, val onClick: (Location) -> Unit) : ListAdapter<LocationViewModel, LocationListAdapter.LocationViewHolder>(ITEM_CALLBACK) {

    /**
     * Read only when a row is bound, so changing it leaves bound cells with their old point until
     * they are rebound.
     */
    var positioning: GeoPositioning? = null

    companion object {

        val ITEM_CALLBACK = object : DiffUtil.ItemCallback<LocationViewModel>() {

            // Contents are compared through the asSmart form of each location, so a row counts as
            // changed only when that form differs.
            override fun areContentsTheSame(oldItem: LocationViewModel, newItem: LocationViewModel): Boolean {
                return oldItem.location.asSmart() == newItem.location.asSmart()
            }

            // A row's identity is its location's historyKey, so entries with equal keys count as
            // the same row.
            override fun areItemsTheSame(oldItem: LocationViewModel, newItem: LocationViewModel): Boolean {
                return oldItem.location.historyKey == newItem.location.historyKey
            }
        }
    }

    override fun onCurrentListChanged(previousList: MutableList<LocationViewModel>, currentList: MutableList<LocationViewModel>) {
        AccessibilityUtils.announceForAccessibility(context, R.string.haf_map_list_flyout_content_updated)
    }

    class LocationViewHolder(locationCell: LocationView, onClick: (Location) -> Unit) : RecyclerView.ViewHolder(locationCell) {

        val locationView = locationCell

        init {
            locationCell.setOnClickListener(LocationClickListener(this, onClick))
        }
    }

    override fun onBindViewHolder(holder: LocationViewHolder, position: Int) {
        // The item held by the list is changed in place, so it keeps the point. With no
        // positioning, the point is set to null.
        holder.locationView.setViewModel(getItem(position).apply {
            setPoint(positioning?.point)
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder {
        return LocationViewHolder(LocationView(parent.context), onClick)
    }
}
