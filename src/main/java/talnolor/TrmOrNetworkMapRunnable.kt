/*
 * Runnable with two modes chosen by type. Type 0 places ad banners and a popup for a request,
 * guided by state kept in TrmState. Any other type reports a map error to a network map service's
 * listeners. manager and payload must match the mode, or the casts throw.
 */
package talnolor

import android.content.ContextWrapper
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import de.talnolor.android.screennavigation.R
import de.talnolor.maps.NetworkMapService
import de.talnolor.trm.TrmBannerPosition
import de.talnolor.utils.ViewUtils

class TrmOrNetworkMapRunnable(
    val manager: ContextWrapper,
    val payload: Any,
    val type: Int
) : Runnable {
    override fun run() {
        when (type) {
            // TrmState remembers the last setting, geo point and refresh flag between runs, so
            // banners are re-added only when something changed.
            TYPE_TRM -> {
                val trm = payload as TrmRequest
                val fragment = manager as FragmentActivity
                // Changed when the setting differs, or when setting 2 has a refresh pending or a
                // new non-null geo point. Example: last setting 2, request setting 2, no refresh
                // pending, same geo point gives false.
                val changed =
                    (trm.setting != TrmState.lastSetting || trm.setting == 2 && (TrmState.refreshPending || trm.location != null && trm.location.geoPoint != null && trm.location.geoPoint != TrmState.lastGeoPoint))
                val service = TrmState.service
                var positionName: String? = null
                val topContainer =
                    fragment.findViewById<ViewGroup?>(R.id.trm_main_container_top)
                val bottomContainer =
                    fragment.findViewById<ViewGroup?>(R.id.trm_main_container_bottom)
                if (changed) {
                    val setting = trm.setting
                    // Recording the setting, and the geo point for setting 2, lets the next run
                    // skip identical requests.
                    TrmState.lastSetting = setting
                    if (setting == 2 && trm.location != null) {
                        TrmState.lastGeoPoint = trm.location.geoPoint
                    }
                    positionName = TrmSettingNames.nameOf(setting)
                    val type = trm.locationType
                    val location = trm.location
                    var topContent: ViewGroup? = null
                    if (topContainer != null) {
                        topContent =
                            topContainer.findViewById<ViewGroup?>(de.talnolor.common.R.id.trm_main_banner_placeholder_top)
                    }
                    // A banner is added only when both its container and the placeholder inside it
                    // are found.
                    if (topContent != null) {
                        service.addBanner(
                            fragment,
                            topContent,
                            TrmBannerPosition.valueOf("${positionName}_TOP"),
                            type,
                            location
                        )
                    }
                    var bottomContent: ViewGroup? = null
                    if (bottomContainer != null) {
                        bottomContent =
                            bottomContainer.findViewById<ViewGroup?>(de.talnolor.common.R.id.trm_main_banner_placeholder_bottom)
                    }
                    if (bottomContent != null) {
                        service.addBanner(
                            fragment,
                            bottomContent,
                            TrmBannerPosition.valueOf("${positionName}_BOTTOM"),
                            type,
                            location
                        )
                    }
                    // The popup is shown on every change, whether or not any banner placeholder
                    // was found.
                    service.showPopup(
                        fragment,
                        TrmBannerPosition.valueOf("${positionName}_POP"),
                        type,
                        location
                    )
                }
                // Runs whether or not anything changed: temp params are cleared, the refresh flag
                // resets and both containers are made visible.
                service.clearTempParams()
                TrmState.refreshPending = false
                ViewUtils.setVisible(topContainer, true)
                ViewUtils.setVisible(bottomContainer, true)
            }

            else -> {
                // Every listener receives the error before the current map is finished with false.
                val svc = manager as NetworkMapService
                val mapException = payload as MapErrorCode
                for (l in svc.listeners) {
                    l.onError(mapException)
                }
                svc.finishCurrentMap(false)
            }
        }
    }

    companion object {
        /**
         * Any other type value selects the network map error branch.
         */
        private const val TYPE_TRM = 0
    }
}
