/*
 * Routes a location search result to the screen that asked for it. Canceled searches and results
 * without a location are dropped. Otherwise the request key chooses a start or target message,
 * which is launched in the owner's lifecycle scope.
 */
package talnolor

import android.os.Bundle
import de.talnolor.utils.getLocation

class LocationSearchResultListener(val owner: ConnectionLocationScreen, val params: RequestParams) :
    LocationResultCallback {
    override fun onLocationSearchResult(data: Bundle, requestKey: String) {
        val location = data.getLocation("LocationSearch.ResultLocation")
        if (!data.getBoolean("LocationSearch.Canceled") && location != null) {
            // Any request key other than these two is ignored.
            when (requestKey) {
                "connectionStartLocationSelection" -> {
                    LifecycleScopes.of(owner).launchTask(
                        ConnectionLocationScreen.EventBusMessageStart(location, params, owner, null)
                    )
                }

                "connectionTargetLocationSelection" -> {
                    LifecycleScopes.of(owner).launchTask(
                        ConnectionLocationScreen.EventBusMessageTarget(location, params, owner, null)
                    )
                }
            }
        }
    }
}
