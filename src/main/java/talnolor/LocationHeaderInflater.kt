/*
 * Turns a stub into a tariff location header. When the inflated layout contains a LocationView, it
 * is bound to a view model for the location and a last-known-position request is started for both.
 */
package talnolor

import android.content.Context
import android.view.ViewStub
import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.ui.view.LocationView
import de.talnolor.utils.SimpleCurrentPositionResolver

class LocationHeaderInflater(val context: Context, val location: Location) : TariffHeaderInflater() {
    override fun inflateHeader(headerStub: ViewStub) {
        // The layout must be set before inflate(); inflate then replaces the stub with that
        // layout.
        headerStub.layoutResource = R.layout.haf_tariff_header_location
        val headerView = headerStub.inflate()
        val locationView = headerView.findViewById<LocationView>(R.id.location_head)
        if (locationView != null) {
            val viewModel = TariffLocationViewModel(context, location)
            locationView.setViewModel(viewModel)
            SimpleCurrentPositionResolver(context).getLastPosition(
                LastLocationListener(
                    viewModel, locationView
                )
            )
        }
    }
}
