package talnolor

import de.talnolor.positioning.CurrentPosition
import de.talnolor.positioning.GeoPositioning

suspend fun HomeModuleOneFieldSearchController.searchCoroutine(text: String) = activity.let { activity ->
    // Waits for the current position before searching with it
    val geoPositioning: GeoPositioning = SuspendAwait.awaitValue(CurrentPosition.request(activity))
    OneFieldSearch.search(activity, text, geoPositioning)
}
