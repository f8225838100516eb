package talnolor

import android.view.View
import de.talnolor.data.Location

/**
 * Hands the location shown in the clicked row of a [LocationListAdapter] to its click callback.
 */
class LocationClickListener(
    val holder: LocationListAdapter.LocationViewHolder,
    val onClick: (Location) -> Unit
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.locationView.viewModel?.location?.let(onClick)
    }
}
