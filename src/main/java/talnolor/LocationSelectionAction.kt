/*
 * Function object run when a location is picked; it reads the current connection request, decides
 * whether the pick may fill a via slot, then launches the shared handler in the owner's lifecycle
 * scope.
 */
package talnolor

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.talnolor.data.Location
import kotlinx.coroutines.launch

internal class LocationSelectionAction(
    private val context: Context,
    private val scope: LifecycleOwner,
    private val dataSource: RequestHolder<ConnectionRequest>,
    private val connectionActions: ConnectionActions,
) : (Location, Boolean) -> Unit {

    override fun invoke(location: Location, addVia: Boolean) {
        val currentRequest = dataSource.get()
        // Index of the first empty via slot, or null when none is empty.
        val freeViaIndex = currentRequest.vias.indexOfFirst { it == null }.takeIf { it >= 0 }
        val viasTypeIsStation = AppConfig.instance.getString(
            "CONNECTION_OPTIONS_VIAS_TYPE",
            "STATION"
        ) == "STATION"
        // The via is added only if it was asked for, a slot is free, and the location has type 1
        // or the configured vias type is not STATION.
        val addVia = addVia && freeViaIndex != null && (location.type == 1 || !viasTypeIsStation)
        scope.lifecycleScope.launch { context.handleSelectedLocation(addVia, connectionActions, location, freeViaIndex) }
    }
}
