/*
 * Places the booking's start and destination on the map, then zooms so that they and the device's
 * current position fit in view. run resolves each non-null endpoint through the owner screen, adds
 * it with a start or destination marker type and collects its point. It then waits for a position
 * from the owner's location service and adds that point if one arrives. All collected points
 * become the zoom bounds.
 */
package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.positioning.awaitPosition

/**
 * Micro-Job to add the given entry locations and my location (if available) to the map.
 */
class BookingMapLocationsJob(private val start: BookingLocation?,
                             private val owner: BookingMapScreen,
                             private val destination: BookingLocation?,
                             private val mapViewModel: MapViewModel) {

    /**
     * Add the locations to the map.
     */
    suspend fun run() {
        val geoPoints = ArrayList<GeoPoint>()

        var location: Location?
        if (start != null) {
            // The labels A and B are passed to toLocation with each endpoint; an endpoint that
            // resolves to null is neither drawn nor counted in the bounds.
            location = owner.toLocation(start, "A")
            if (location != null) {
                mapViewModel.addToMap(location, MapLocationParams(paramsType = LocationParamsType.START))
                geoPoints.add(location.geoPoint)
            }
        }
        if (destination != null) {
            location = owner.toLocation(destination, "B")
            if (location != null) {
                mapViewModel.addToMap(location, MapLocationParams(paramsType = LocationParamsType.DESTINATION))
                geoPoints.add(location.geoPoint)
            }
        }
        owner.locationService.awaitPosition()?.let { locationResult ->
            geoPoints.add(locationResult.point)
        }
        // The bounds hold zero to three points, in the order start, destination, position.
        mapViewModel.zoomToPosition(ZoomPositionBuilder().setBoundsValue(*geoPoints.toTypedArray()))
    }
}
