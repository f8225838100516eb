package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.trm.TrmCampaign
import de.talnolor.trm.TrmService

/** What the banner places last showed: for which setting and point, and the campaign shown last. */
object TrmState {
    @JvmField
    var lastSetting: Int = -1

    @JvmField
    var lastGeoPoint: GeoPoint? = null

    /** The next request shows the banners anew even when setting and point are the same. */
    @JvmField
    var refreshPending: Boolean = false

    @JvmField
    var campaign: TrmCampaign? = null

    val service: TrmService
        get() = TrmCampaigns.service
}
