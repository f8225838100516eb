/*
 * Applies a chosen location to the request view model's conReqParams through a
 * LocationParamsUpdate.
 */
package talnolor

import de.talnolor.data.Location
import de.talnolor.tariff.xbook.ui.XbookTariffScreen

internal class XbookLocationListener(private val tariffFragment: XbookTariffScreen) : LocationResultListener {
    override fun onLocationChosen(location: Location?, i: Int) {
        // A null location is ignored, and nothing is updated.
        location?.let {
            tariffFragment.getRequestViewModel().conReqParams.update(LocationParamsUpdate(it, tariffFragment))
        }
    }

}
